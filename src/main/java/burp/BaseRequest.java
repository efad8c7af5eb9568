package burp;

import java.util.Arrays;
import java.util.List;

// A request and its response as the passive checks scan them.
public class BaseRequest implements MessageInfo {
    HttpServiceRef service;
    byte[] bytes;
    RequestData info;
    byte[][] responseBytes;
    ResponseBody[] responseInfos;
    long timestamp;

    BaseRequest(HttpServiceRef service, byte[] request, byte[] response, long timestamp) {
        this.service = service;
        this.bytes = request;
        this.info = RequestParser.parseRequest(service, request, (byte) 1);
        this.responseBytes = new byte[][]{response};
        this.responseInfos = new ResponseBody[]{ResponseParser.parse(this.info, response, true)};
        this.timestamp = timestamp;
    }

    IssueMessage addMarkers(List<int[]> requestMarkers, List<int[]> responseMarkers) {
        return new IssueMessage(this.service, this.bytes, requestMarkers, this.responseBytes[0], responseMarkers, this.timestamp);
    }

    // The target of the request line, without scheme and host when it is in absolute form.
    static byte[] pathOf(byte[] request) {
        int start = ByteSearch.indexOfByteForward(request, (byte) ' ', 0, request.length) + 1;
        int end = start > 0 ? ByteSearch.indexOfByteForward(request, (byte) ' ', start, request.length) : -1;
        if (end < 0) {
            return new byte[]{'/'};
        }
        if (request[start] != '/') {
            int scheme = ByteSearch.indexOf(request, new byte[]{':', '/', '/'}, true, start);
            int slash = scheme >= 0 && scheme < end ? ByteSearch.indexOfByteForward(request, (byte) '/', scheme + 3, end) : -1;
            start = slash >= 0 ? slash : end;
        }
        return start < end ? Arrays.copyOfRange(request, start, end) : new byte[]{'/'};
    }
}
