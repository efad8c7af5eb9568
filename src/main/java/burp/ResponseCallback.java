package burp;

interface ResponseCallback extends Runnable
{
}
