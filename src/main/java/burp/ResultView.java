package burp;

import java.awt.Component;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

// A view of the reported issues, written to and read from the project file with them.
interface ResultView {
    Component getComponent();

    void showEntries(BaseRequest request, List<AuditIssueInfo> issues);

    void showDetails(IssueFilter filter);

    Collection<AuditIssueInfo> findEntries(String query);

    void showIssues(Collection<Location> locations);

    boolean isAvailable();

    void showEntry(AuditIssueInfo issue);

    boolean saveIssues(ItemWriter writer, ProgressCallback callback, float start, float end, boolean flag) throws IOException;

    boolean loadIssues(DataSource reader, boolean replace, ProgressCallback callback) throws IOException;
}
