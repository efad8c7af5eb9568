package burp;

import java.util.Collection;
import java.util.List;

// Told which issues the tree has selected.
interface IssueListListener {
    void selectItems(Collection<AuditIssueInfo> issues);

    void setItems(List<AuditIssueInfo> issues);

    void addItems(List<AuditIssueInfo> issues);
}
