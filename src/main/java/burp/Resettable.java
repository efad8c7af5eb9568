package burp;

interface Resettable
{
    void reset();
}
