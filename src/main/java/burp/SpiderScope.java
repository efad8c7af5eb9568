package burp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The spider's scope: the services it may crawl; empty means any.
class SpiderScope extends Section
{
    private final List<HttpServiceRef> services = new CopyOnWriteArrayList<HttpServiceRef>();
    private SessionConfig sessionConfig;

    SpiderScope(ExtensionOwner owner, String title, boolean enabled, NameKey helpKey, String a, String b, String c, String d, String e,
            String f, String g, int mode, Object extra)
    {
    }

    void setSessionConfig(SessionConfig config)
    {
        sessionConfig = config;
    }

    boolean isInScope(HttpServiceRef service)
    {
        return services.isEmpty() || services.contains(service);
    }

    boolean isInScope(Location url)
    {
        return isInScope(url.getService());
    }

    void addToScope(Location[] urls)
    {
        for (Location url : urls)
            if (!services.contains(url.getService()))
                services.add(url.getService());
    }

    void reset()
    {
        services.clear();
    }
}
