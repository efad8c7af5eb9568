package burp;

interface Suspendable
{
    void suspend();

    void resume();
}
