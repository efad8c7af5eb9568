package burp;

// Told which issue the table has selected.
interface IssueViewer {
    void displayItem(AuditIssueInfo issue);
}
