package burp;

import java.util.Collection;
import java.util.List;

// One group per issue type.
class IssueTypeGrouper extends IssueGrouper {
    IssueTypeGrouper(Collection<AuditIssueInfo> issues) {
        super(issues);
    }

    @Override
    List getGroups() {
        return split(this.sorted, AuditIssueInfo::getIssueName);
    }
}
