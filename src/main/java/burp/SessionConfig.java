package burp;

interface SessionConfig
{
    boolean isActive();
}
