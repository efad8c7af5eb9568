package burp;

// Upstream redirect for intercepted tunnels: null host / port 0 keep what the client asked for.
class HostOverride
{
    String host;
    int port;
}
