package burp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

// Hosts whose tunnels are relayed untouched instead of intercepted.
class PassThroughRules
{
    private final List<Pattern> hosts = new CopyOnWriteArrayList<Pattern>();

    // A comma-separated list of host regexes.
    void set(String list)
    {
        hosts.clear();
        for (String entry : list.split(","))
            if (!entry.trim().isEmpty())
                hosts.add(Pattern.compile(entry.trim(), Pattern.CASE_INSENSITIVE));
    }

    boolean matches(String host, int port)
    {
        for (Pattern pattern : hosts)
            if (pattern.matcher(host).matches())
                return true;
        return false;
    }
}
