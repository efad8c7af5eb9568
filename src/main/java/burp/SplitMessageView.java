/*
 * Builds an issue browser from three views in nested split panes: a tree on the left and, on the
 * right, a table above a detail panel. The tree and table receive this object as their callback,
 * and each interface method forwards to one part. Entry display, search, location display, save
 * and load go to the tree. Item lists and selection go to the table, and showing one issue goes to
 * the detail panel.
 */
package burp;

import java.awt.Component;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class SplitMessageView implements ResultView, IssueListListener, IssueViewer, HistoryModel {
    private ResizableSplitPane splitPane;
    private ResultView treeView;
    private IssueTableView tableView;
    private ComponentSource detailView;

    public SplitMessageView(ViewContext context) {
        this.treeView = new IssueTreeView(context.getModel(), context.getSettings(), this);
        this.splitPane = new ResizableSplitPane(1);
        ScrollPanel treeScroll = new ScrollPanel();
        treeScroll.setViewportView(this.treeView.getComponent());
        this.splitPane.setLeftComponent(treeScroll);
        // The table also receives the outer split pane, besides the model, settings and this
        // callback.
        this.tableView = new IssueTableView(context.getModel(), this.splitPane, context.getSettings(), this);
        this.detailView = new IssueDetailPanel(context);
        ResizableSplitPane rightSplit = new ResizableSplitPane(0);
        this.splitPane.setRightComponent(rightSplit);
        ScrollPanel tableScroll = new ScrollPanel();
        tableScroll.setViewportView(this.tableView.getComponent());
        rightSplit.setTopComponent(tableScroll);
        rightSplit.setBottomComponent(this.detailView.getComponent());
        // Divider percentages are applied after every pane has its components: 45 for the tree
        // split and 30 for the table and detail split.
        this.splitPane.setDividerPercent(45);
        rightSplit.setDividerPercent(30);
    }

    @Override
    public Component getComponent() {
        return this.splitPane;
    }

    @Override
    public void showEntries(BaseRequest request, List<AuditIssueInfo> issues) {
        this.treeView.showEntries(request, issues);
    }

    @Override
    public void showDetails(IssueFilter filter) {
        this.treeView.showDetails(filter);
    }

    @Override
    public Collection<AuditIssueInfo> findEntries(String query) {
        return this.treeView.findEntries(query);
    }

    @Override
    public void selectItems(Collection<AuditIssueInfo> issues) {
        // Selection goes to the table, not the tree.
        this.tableView.selectItems(issues);
    }

    @Override
    public void setItems(List<AuditIssueInfo> issues) {
        this.tableView.setItems(issues);
    }

    @Override
    public void addItems(List<AuditIssueInfo> issues) {
        this.tableView.addItems(issues);
    }

    @Override
    public void displayItem(AuditIssueInfo issue) {
        // Showing a single issue is the only call routed to the detail panel.
        this.detailView.showIssue(issue);
    }

    @Override
    public void showIssues(Collection<Location> flags) {
        this.treeView.showIssues(flags);
    }

    @Override
    public boolean isAvailable() {
        // Always reports itself as available.
        return true;
    }

    @Override
    public void showEntry(AuditIssueInfo issue) {
        this.treeView.showEntry(issue);
    }

    @Override
    public boolean saveIssues(ItemWriter writer, ProgressCallback callback, float start, float end, boolean flag) throws IOException {
        // The progress span from start to end is passed through, so the tree reports progress
        // within the caller's share of the overall bar.
        return this.treeView.saveIssues(writer, callback, start, end, flag);
    }

    @Override
    public boolean loadIssues(DataSource reader, boolean replace, ProgressCallback callback) throws IOException {
        return this.treeView.loadIssues(reader, replace, callback);
    }
}
