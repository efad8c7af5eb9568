package burp;

class TargetParseException extends ProxyException
{
    final byte[] request;

    TargetParseException(String message, byte[] request)
    {
        super(message);
        this.request = request;
    }
}
