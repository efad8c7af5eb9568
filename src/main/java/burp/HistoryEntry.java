package burp;

import java.nio.charset.StandardCharsets;

// One request sent from a tab and the response it got.
class HistoryEntry implements RequestRecord {
    private final HttpServiceRef service;
    private final byte[] request;
    private byte[] response;
    private int[] selection;
    String comment;
    long requestTime;
    long responseTime;

    HistoryEntry(HttpServiceRef service, byte[] request) {
        this.service = service;
        this.request = request;
        this.requestTime = System.currentTimeMillis();
    }

    void setResponse(byte[] response) {
        this.response = response;
        this.responseTime = System.currentTimeMillis();
    }

    public HttpServiceRef getService() {
        return service;
    }

    public byte[] getRequest() {
        return request;
    }

    byte[] getResponseContent() {
        return response;
    }

    BufferSource getResponse() {
        return response == null ? null : () -> response;
    }

    boolean hasResponse() {
        return response != null && response.length > 0;
    }

    boolean isSelected() {
        return true;
    }

    // Keeps the view's selection to show again when the user comes back.
    void update(int[] selection) {
        this.selection = selection;
    }

    int[] getSelection() {
        return selection;
    }

    // Whether the exchange completed.
    boolean isValid() {
        return response != null;
    }

    void finish() {
        selection = null;
    }

    @Override
    public String toString() {
        String text = new String(request, StandardCharsets.ISO_8859_1);
        int end = text.indexOf('\r');
        return end < 0 ? text : text.substring(0, end);
    }
}
