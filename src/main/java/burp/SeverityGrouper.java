package burp;

import java.util.Collection;
import java.util.List;

// Groups by severity, then by issue type.
class SeverityGrouper extends IssueGrouper {
    SeverityGrouper(Collection<AuditIssueInfo> issues) {
        super(issues);
    }

    @Override
    List getGroups() {
        return byName(split(this.sorted, AuditIssueInfo::getSeverity));
    }
}
