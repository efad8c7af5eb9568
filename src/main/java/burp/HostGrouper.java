package burp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

// Groups by host, then by issue type.
class HostGrouper extends IssueGrouper {
    HostGrouper(Collection<AuditIssueInfo> issues) {
        super(issues);
    }

    @Override
    List getGroups() {
        List<AuditIssueInfo> byHost = new ArrayList<>(this.sorted);
        byHost.sort(Comparator.comparing(issue -> String.valueOf(issue.getHttpService())));
        return byName(split(byHost, issue -> String.valueOf(issue.getHttpService())));
    }
}
