/*
 * Adapts an IScanIssue to the AuditIssueInfo interface by copying the issue's URL path, name,
 * severity, confidence, text fields and HTTP messages once in the constructor. The getters return
 * those captured values. The setters, writeTo and addMessage do nothing, and the scoring,
 * comparison and filter methods return fixed results, so each instance stays as it was built.
 */
package burp;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ScanIssueAdapter implements AuditIssueInfo {
    private final HttpServiceRef httpService;
    private final long randomKey;
    private final byte[] pathBytes;
    private final String path;

    private final String issueName;
    private final byte severity;
    private final byte confidence;
    private final String issueBackground;
    private final String remediationBackground;
    private final String issueDetail;
    private final String remediationDetail;
    /**
     * getMessages returns this list itself, and addMessage never adds to it, so its contents are
     * set only by the constructor loop.
     */
    private final List<IssueMessage> messages = new ArrayList<IssueMessage>();

    public ScanIssueAdapter(IScanIssue issue) {
        this.httpService = FlagHolder.toServiceRef(issue.getHttpService());
        // Math.random() lies in [0,1), so the truncated product is a non-negative long; for
        // example, 0.5 gives about 4.6e18.
        this.randomKey = (long) (Math.random() * Long.MAX_VALUE);
        URL url = issue.getUrl();

        // A null URL stops construction before any other field is read, because the path fields
        // have no other source.
        if (url == null)
            throw new NullPointerException("");

        String path = url.getPath();
        // A missing path becomes the empty string, so pathBytes and path are both derived from a
        // non-null value.
        if (path == null)
            path = "";


        this.pathBytes = Base64Codec.toBytes(path);
        issue.getUrl().getPath();
        this.path = path;

        this.issueName = issue.getIssueName();

        // A null issue name aborts construction, the same way a null URL does.
        if (this.issueName == null)
            throw new NullPointerException("");

        // The issue's severity and confidence strings are turned into byte codes here, and
        // getSeverity and getSeverityCode both return this one value.
        this.severity = SeverityMapper.fromName(issue.getSeverity());
        this.confidence = ConfidenceMapper.fromName(issue.getConfidence());

        this.issueBackground = issue.getIssueBackground();
        this.remediationBackground = issue.getRemediationBackground();
        this.issueDetail = issue.getIssueDetail();
        this.remediationDetail = issue.getRemediationDetail();

        final IHttpRequestResponse[] httpMessages = issue.getHttpMessages();
        // A null message array leaves the list empty instead of failing.
        if (httpMessages != null) {
            for (final IHttpRequestResponse httpMessage : httpMessages) {
                final MessageWrapper messageWrapper;
                // Messages that carry markers get a MarkerHighlight wrapper and the others get a
                // plain MessageWrapper, and the issue's message order is kept.
                if (httpMessage instanceof IHttpRequestResponseWithMarkers) {
                    messageWrapper = new MarkerHighlight((IHttpRequestResponseWithMarkers) httpMessage);
                } else {
                    messageWrapper = new MessageWrapper(httpMessage);
                }
                messages.add(new IssueMessage(messageWrapper));
            }
        }
    }

    @Override
    public long getRandomKey() {
        return this.randomKey;
    }

    @Override
    public HttpServiceRef getHttpService() {
        return this.httpService;
    }

    @Override
    public byte[] getPathBytes() {
        return this.pathBytes;
    }

    @Override
    public byte getSeverity() {
        return this.severity;
    }

    @Override
    public byte getConfidence() {
        return this.confidence;
    }

    /**
     * Ignored, so the severity keeps the value mapped in the constructor.
     */
    @Override
    public void setSeverity(byte severity) {
        /* ignore */
    }

    @Override
    public byte getSeverityCode() {
        return this.severity;
    }

    @Override
    public byte getConfidenceCode() {
        return this.confidence;
    }

    @Override
    public void setConfidence(byte confidence) {
        /* ignore */
    }

    @Override
    public void setPriority(byte priority) {
        /* ignore */
    }

    /**
     * Priority and score are both constant zero.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public byte getScore() {
        return 0;
    }

    @Override
    public String getIssueName() {
        return this.issueName;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public int getMaxSize() {
        // 128 × 1024 × 1024 = 134,217,728.
        return 128 * 1024 * 1024;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public String getIssueBackground() {
        return this.issueBackground;
    }

    @Override
    public String getRemediationBackground() {
        return this.remediationBackground;
    }

    @Override
    public String getIssueDetail() {
        return this.issueDetail;
    }

    @Override
    public String getRemediationDetail() {
        return this.remediationDetail;
    }

    @Override
    public String buildDetail(List<AuditIssueInfo> exclude) {
        // Null is returned whatever list is passed.
        return null;
    }

    @Override
    public List<IssueMessage> getMessages() {
        return this.messages;
    }

    @Override
    public void addMessage(IssueMessage msg) {
        /* ignore */
    }

    @Override
    public boolean matches(IssueFilter filter) {
        // No filter matches any instance of this class.
        return false;
    }

    @Override
    public int compareScore(AuditIssueInfo other) {
        // Zero here and in compareTo makes every pair of issues compare as equal.
        return 0;
    }

    @Override
    public int compareTo(AuditIssueInfo other) {
        return 0;
    }

    /**
     * Nothing is written to the writer.
     */
    @Override
    public void writeTo(ItemWriter itemWriter) throws IOException {
        // ignore
    }
}
