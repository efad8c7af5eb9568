package burp;

import java.net.URL;

// Extension API: an issue that an extension reports.
public interface IScanIssue {
    URL getUrl();

    String getIssueName();

    String getSeverity();

    String getConfidence();

    String getIssueBackground();

    String getRemediationBackground();

    String getIssueDetail();

    String getRemediationDetail();

    IHttpRequestResponse[] getHttpMessages();

    HttpServiceRef getHttpService();
}
