package burp;

// An extension's message, copied when the issue is made.
public class MessageWrapper {
    private final byte[] request;
    private final byte[] response;

    public MessageWrapper(IHttpRequestResponse message) {
        this.request = message.getRequest();
        this.response = message.getResponse();
    }

    public byte[] getRequestBytes() {
        return this.request;
    }

    public byte[] getResponseBytes() {
        return this.response;
    }
}
