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
        for (String s : list.split(","))
            if (!s.trim().isEmpty())
                hosts.add(Pattern.compile(s.trim(), Pattern.CASE_INSENSITIVE));
    }

    boolean matches(String host, int port)
    {
        for (Pattern p : hosts)
            if (p.matcher(host).matches())
                return true;
        return false;
    }
}
