package burp;

// Extension API: one request and its response.
public interface IHttpRequestResponse {
    byte[] getRequest();

    byte[] getResponse();
}
