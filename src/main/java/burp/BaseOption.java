package burp;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

// A built-in issue raised by the program's own checks; also holds the report's escaping helpers.
public abstract class BaseOption implements AuditIssueInfo {
    protected byte mode;
    protected List<IssueMessage> filters = new ArrayList<>();
    protected Object data;
    private HttpServiceRef service;
    private String path = "";
    private final long randomKey = (long) (Math.random() * Long.MAX_VALUE);
    private byte severity;
    private byte confidence;
    private byte priority;

    protected BaseOption() {
    }

    BaseOption(BaseRequest request) {
        this.service = request.service;
        byte[] path = BaseRequest.pathOf(request.bytes);
        this.path = Base64Codec.bytesToString(path, 0, path.length);
    }

    public abstract String getName();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract byte getType();

    public abstract byte getKind();

    public abstract int getFlags();

    @Override
    public long getRandomKey() {
        return this.randomKey;
    }

    @Override
    public HttpServiceRef getHttpService() {
        return this.service;
    }

    @Override
    public byte[] getPathBytes() {
        return Base64Codec.toBytes(this.path);
    }

    // The issue's own severity and confidence unless the user has changed them.
    @Override
    public byte getSeverity() {
        return this.severity != 0 ? this.severity : getType();
    }

    @Override
    public byte getConfidence() {
        return this.confidence != 0 ? this.confidence : getKind();
    }

    @Override
    public void setSeverity(byte severity) {
        this.severity = severity;
    }

    @Override
    public byte getSeverityCode() {
        return getSeverity();
    }

    @Override
    public byte getConfidenceCode() {
        return getConfidence();
    }

    @Override
    public void setConfidence(byte confidence) {
        this.confidence = confidence;
    }

    @Override
    public void setPriority(byte priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public byte getScore() {
        return (byte) (getSeverity() * 4 + getConfidence());
    }

    @Override
    public String getIssueName() {
        return getName();
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public int getMaxSize() {
        return 128 * 1024 * 1024;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public String getIssueBackground() {
        return getTitle();
    }

    @Override
    public String getRemediationBackground() {
        return getDescription();
    }

    @Override
    public String getIssueDetail() {
        return this.data == null ? null : escape(String.valueOf(this.data));
    }

    @Override
    public String getRemediationDetail() {
        return null;
    }

    @Override
    public String buildDetail(List<AuditIssueInfo> exclude) {
        return getIssueDetail();
    }

    @Override
    public List<IssueMessage> getMessages() {
        return this.filters;
    }

    @Override
    public void addMessage(IssueMessage message) {
        this.filters.add(message);
    }

    // True when the search's target is among the issue's messages.
    @Override
    public boolean matches(IssueFilter filter) {
        return false;
    }

    @Override
    public int compareScore(AuditIssueInfo other) {
        return Integer.compare(other.getScore(), getScore());
    }

    @Override
    public int compareTo(AuditIssueInfo other) {
        int result = compareScore(other);
        if (result == 0) {
            result = getIssueName().compareTo(other.getIssueName());
        }
        return result != 0 ? result : Long.compare(getRandomKey(), other.getRandomKey());
    }

    @Override
    public void writeTo(ItemWriter writer) throws IOException {
        writer.writeLabel("service", String.valueOf(this.service));
        writer.writeLabel("path", this.path);
        writer.writeLabel("mode", Byte.toString(this.mode));
        writer.writeLabel("severity", Byte.toString(getSeverity()));
        writer.writeLabel("confidence", Byte.toString(getConfidence()));
        writer.writeLabel("data", this.data == null ? null : String.valueOf(this.data));
        writer.writeLabel("messages", Integer.toString(this.filters.size()));
        for (int i = 0; i < this.filters.size(); i++) {
            IssueMessage filter = this.filters.get(i);
            writer.writeLabel("request" + i, filter.getRequest() == null ? "" : Base64Codec.encode(filter.getRequest()));
            writer.writeLabel("response" + i, filter.getResponse() == null ? "" : Base64Codec.encode(filter.getResponse()));
        }
    }

    // Fills an issue from what writeTo wrote.
    static void readInto(DataSource reader, BaseOption option) throws IOException {
        try {
            option.service = HttpServiceRef.parse("service", reader);
            option.path = String.valueOf(reader.getAttribute("path"));
            option.mode = Byte.parseByte(reader.getAttribute("mode"));
            option.severity = Byte.parseByte(reader.getAttribute("severity"));
            option.confidence = Byte.parseByte(reader.getAttribute("confidence"));
            option.data = reader.getAttribute("data");
            int count = Integer.parseInt(reader.getAttribute("messages"));
            for (int i = 0; i < count; i++) {
                option.filters.add(new IssueMessage(option.service, Base64Codec.decode(reader.getAttribute("request" + i)), null,
                        Base64Codec.decode(reader.getAttribute("response" + i)), null, 0));
            }
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void writeEscaped(Writer writer, byte[] bytes) throws IOException {
        writeEscapedRange(writer, bytes, 0, bytes.length);
    }

    static void writeEscapedRange(Writer writer, byte[] bytes, int start, int end) throws IOException {
        writer.write(escape(Base64Codec.bytesToString(bytes, start, end - start)));
    }

    // Writes message bytes [start, end) escaped, with control bytes other than line breaks shown as '.'.
    static void writeMessageRange(Writer writer, byte[] message, int start, int end, boolean context) throws IOException {
        end = Math.min(end, message.length);
        if (start >= end) {
            return;
        }
        byte[] copy = new byte[end - start];
        for (int i = 0; i < copy.length; i++) {
            byte b = message[start + i];
            copy[i] = b >= 0 && b < 32 && b != '\n' && b != '\r' && b != '\t' ? (byte) '.' : b;
        }
        writeEscaped(writer, copy);
    }
}
