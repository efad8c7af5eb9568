package burp;

import java.util.List;

// A passive check run on one scanned message.
abstract class IssueCheckBase {
    protected final ScanContext context;
    protected final BaseRequest request;

    IssueCheckBase(ScanContext context, BaseRequest request) {
        this.context = context;
        this.request = request;
    }

    abstract void collectIssues(List<AuditIssueInfo> issues);
}
