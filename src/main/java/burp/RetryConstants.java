package burp;

class RetryConstants
{
    static int flag;
}
