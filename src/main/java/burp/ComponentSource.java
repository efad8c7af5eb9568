package burp;

import java.awt.Component;

// A pane that shows one issue.
interface ComponentSource {
    Component getComponent();

    void showIssue(AuditIssueInfo issue);
}
