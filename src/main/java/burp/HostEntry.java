package burp;

import java.net.InetAddress;

// One row of the hostname table: host name -> address, with an enabled flag.
class HostEntry
{
    boolean enabled;
    String host;
    InetAddress address;

    HostEntry(boolean enabled, String host, InetAddress address)
    {
        this.enabled = enabled;
        this.host = host;
        this.address = address;
    }

    String toConfigString()
    {
        return (enabled ? "1" : "0") + " " + host + " " + address.getHostAddress();
    }

    // Null when the string is malformed or the address is not an IP literal (nothing is looked up).
    static HostEntry fromConfigString(String s)
    {
        String[] parts = s.split(" ");
        if (parts.length != 3 || !parts[2].matches("[0-9a-fA-F.:]+") || parts[2].indexOf(':') < 0 && !parts[2].matches("\\d+\\.\\d+\\.\\d+\\.\\d+"))
            return null;
        try
        {
            byte[] ip = InetAddress.getByName(parts[2]).getAddress();
            return new HostEntry("1".equals(parts[0]), parts[1], InetAddress.getByAddress(parts[1], ip));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
