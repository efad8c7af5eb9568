package burp;

import java.util.List;

// One evidence message of an issue: the request, the response and their highlighted {start, end} ranges.
public class IssueMessage {
    HttpServiceRef service;
    private final byte[] request;
    private final byte[] response;
    List<int[]> requestMarkers;
    List<int[]> responseMarkers;
    long timestamp;
    boolean flagged;

    public IssueMessage(MessageWrapper message) {
        this.request = message.getRequestBytes();
        this.response = message.getResponseBytes();
        if (message instanceof MarkerRanges) {
            this.requestMarkers = ((MarkerRanges) message).getRequestRanges();
            this.responseMarkers = ((MarkerRanges) message).getResponseRanges();
        }
    }

    public IssueMessage(HttpServiceRef service, byte[] request, List<int[]> requestMarkers, byte[] response, List<int[]> responseMarkers, long timestamp) {
        this.service = service;
        this.request = request;
        this.requestMarkers = requestMarkers;
        this.response = response;
        this.responseMarkers = responseMarkers;
        this.timestamp = timestamp;
    }

    public byte[] getRequest() {
        return this.request;
    }

    public byte[] getResponse() {
        return this.response;
    }
}
