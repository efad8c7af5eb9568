package burp;

import java.io.IOException;

// One recorded message: its sequence, position, colours, comment and bytes.
class HistoryItem {
    static boolean abortLoops;

    private int sequence;
    private int position;
    private final DebugFlags flags;
    private ColorInfo color;
    private ColorInfo textColor;
    private Edit edit;
    private String comment;
    private byte[] request;
    HttpConnection message;

    HistoryItem(int sequence, DebugFlags flags, ColorInfo color, ColorInfo textColor) {
        this.sequence = sequence;
        this.flags = flags;
        this.color = color;
        this.textColor = textColor;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    int getSequence() {
        return sequence;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void applyEdit(Edit edit, ColorInfo color) {
        this.edit = edit;
        this.color = color;
    }

    byte[] getRequest() {
        return request != null ? request : message == null ? null : message.getRequestBytes();
    }

    byte[] getContent() {
        return getRequest();
    }

    void update(byte[] content) {
        request = content;
    }

    void update(String comment) {
        this.comment = comment;
    }

    String getUrl() {
        return message == null ? null : message.getService() + ArrayUtil.fromBytes(BaseRequest.pathOf(message.getRequestBytes()));
    }

    HistoryRow toRow(Context.Scope scope) {
        byte[] req = getRequest();
        return new HistoryRow(sequence, getUrl(), req != null && scope.getFilter().accepts(req));
    }

    // What read gives back: the sequence, the exchange and the comment.
    void write(ItemWriter writer) throws IOException {
        writer.writeLabel("sequence", Integer.toString(sequence));
        writer.writeLabel("service", message == null ? null : message.getService().toString());
        writer.writeLabel("request", Latin1Text.convert(getRequest()));
        writer.writeLabel("response", message == null ? null : Latin1Text.convert(message.getResponse()));
        writer.writeLabel("comment", comment);
    }

    // The next item stored under key, or null at the end.
    static HistoryItem read(String key, DataSource source) throws IOException {
        DataSource node = source.open(key);
        if (node == null) {
            return null;
        }
        HistoryItem item = new HistoryItem(Integer.parseInt(node.getAttribute("sequence")), null, null, null);
        HttpServiceRef service = HttpServiceRef.parse("service", node);
        item.request = Latin1Text.convert(node.getAttribute("request"));
        if (service != null) {
            item.message = new HttpConnection(service, item.request);
            item.message.setResponse(Latin1Text.convert(node.getAttribute("response")));
        }
        item.comment = node.getAttribute("comment");
        node.close();
        return item;
    }
}
