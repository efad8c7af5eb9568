package burp;

import java.util.HashMap;
import java.util.Map;

class ValueCache {
    private final Map<String, ConnectionSpec> values = new HashMap<>();

    synchronized ConnectionSpec get(String key) {
        return values.get(key);
    }

    // Keeps an existing value unless replace is set.
    synchronized void put(String key, ConnectionSpec value, boolean replace) throws StoreException {
        if (!replace && values.containsKey(key))
            throw new StoreException();
        values.put(key, value);
    }
}
