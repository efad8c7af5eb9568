package burp;

import java.io.IOException;
import java.util.List;

// An issue as the issue views, the report and the project file see it.
public interface AuditIssueInfo extends Comparable<AuditIssueInfo> {
    long getRandomKey();

    HttpServiceRef getHttpService();

    byte[] getPathBytes();

    byte getSeverity();

    byte getConfidence();

    void setSeverity(byte severity);

    byte getSeverityCode();

    byte getConfidenceCode();

    void setConfidence(byte confidence);

    void setPriority(byte priority);

    int getPriority();

    byte getScore();

    String getIssueName();

    String getPath();

    int getMaxSize();

    boolean isHidden();

    String getIssueBackground();

    String getRemediationBackground();

    String getIssueDetail();

    String getRemediationDetail();

    String buildDetail(List<AuditIssueInfo> exclude);

    List<IssueMessage> getMessages();

    void addMessage(IssueMessage message);

    boolean matches(IssueFilter filter);

    int compareScore(AuditIssueInfo other);

    void writeTo(ItemWriter writer) throws IOException;
}
