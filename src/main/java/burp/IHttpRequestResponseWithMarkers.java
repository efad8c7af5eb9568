package burp;

import java.util.List;

// Extension API: a message with highlighted {start, end} ranges.
public interface IHttpRequestResponseWithMarkers extends IHttpRequestResponse {
    List<int[]> getRequestMarkers();

    List<int[]> getResponseMarkers();
}
