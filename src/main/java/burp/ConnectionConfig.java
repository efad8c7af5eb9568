package burp;

interface ConnectionConfig
{
    String getHost();

    int getPort();

    boolean isSecure();
}
