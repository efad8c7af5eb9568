package burp;

class ProxyException extends Exception
{
    ProxyException(String message)
    {
        super(message);
    }
}
