package burp;

import java.net.InetAddress;

// A target: host, port and whether it speaks TLS.
public class HttpServiceRef implements ConnectionConfig
{
    private final String host;
    private final int port;
    private final boolean secure;

    private HttpServiceRef(String host, int port, boolean secure)
    {
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    static HttpServiceRef create(String host, int port, boolean secure)
    {
        return new HttpServiceRef(host, port, secure);
    }

    // Reads a service stored as its toString() form under key; null if absent or malformed.
    static HttpServiceRef parse(String key, DataSource source)
    {
        String value = source.getAttribute(key);
        if (value == null)
            return null;
        int scheme = value.indexOf("://");
        int colon = value.lastIndexOf(':');
        if (scheme < 0 || colon <= scheme)
            return null;
        try
        {
            return create(value.substring(scheme + 3, colon), Integer.parseInt(value.substring(colon + 1)), value.startsWith("https"));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isSecure()
    {
        return secure;
    }

    // The hostname table first, then the resolver; null when the host can't be resolved.
    InetAddress getAddress()
    {
        InetAddress address = HostListModel.findAddress(host);
        if (address != null)
            return address;
        try
        {
            return InetAddress.getByName(host);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        return (secure ? "https://" : "http://") + host + ":" + port;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof HttpServiceRef))
            return false;
        HttpServiceRef other = (HttpServiceRef) o;
        return host.equalsIgnoreCase(other.host) && port == other.port && secure == other.secure;
    }

    @Override
    public int hashCode()
    {
        return host.toLowerCase().hashCode() * 31 + port + (secure ? 1 : 0);
    }
}
