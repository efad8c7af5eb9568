package burp;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// The addresses already seen in requests to one host.
class HostEmailRecord {
    final Set<String> seenEmails = ConcurrentHashMap.newKeySet();
}
