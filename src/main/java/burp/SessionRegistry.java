package burp;

import java.util.HashMap;
import java.util.Map;

// Connections by session id.
class SessionRegistry implements ConfigurableComponent {
    private final Map<String, ConnectionSpec> sessions = new HashMap<>();

    synchronized RequestResponsePair find(String sessionId) {
        return sessions.get(sessionId);
    }

    synchronized void put(String sessionId, ConnectionSpec connection) {
        sessions.put(sessionId, connection);
    }

    public synchronized void refresh() {
        sessions.clear();
    }
}
