package burp;

interface Timeouts
{
    void setTimeout(long timeout, boolean turbo);
}
