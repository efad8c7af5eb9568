package burp;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// The issues by host: selecting a node lists the issues below it.
class IssueTreeView implements ResultView {
    private static final String COUNT = "issues";
    private final ScannerConfig model;
    private final IssueListListener listener;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
    private final DefaultTreeModel treeModel = new DefaultTreeModel(this.root);
    private final JTree tree = new JTree(this.treeModel);

    IssueTreeView(ScannerConfig model, ConfigWriter settings, IssueListListener listener) {
        this.model = model;
        this.listener = listener;
        this.tree.addTreeSelectionListener(e -> this.listener.setItems(issuesUnder(selectedNode())));
        for (AuditIssueInfo issue : model.getIssues()) {
            addNode(issue);
        }
        model.addView(this);
    }

    @Override
    public Component getComponent() {
        return this.tree;
    }

    @Override
    public void showEntries(BaseRequest request, List<AuditIssueInfo> issues) {
        SwingUtilities.invokeLater(() -> {
            for (AuditIssueInfo issue : issues) {
                addNode(issue);
            }
            DefaultMutableTreeNode selected = selectedNode();
            if (selected == null) {
                this.tree.setSelectionPath(new TreePath(this.root.getPath()));
                return;
            }
            List<AuditIssueInfo> shown = new ArrayList<>();
            for (AuditIssueInfo issue : issues) {
                if (nodeOf(issue).isNodeAncestor(selected)) {
                    shown.add(issue);
                }
            }
            this.listener.addItems(shown);
        });
    }

    @Override
    public void showDetails(IssueFilter filter) {
        List<AuditIssueInfo> found = new ArrayList<>();
        for (AuditIssueInfo issue : issuesUnder(this.root)) {
            if (issue.matches(filter)) {
                found.add(issue);
            }
        }
        this.listener.selectItems(found);
    }

    @Override
    public Collection<AuditIssueInfo> findEntries(String query) {
        List<AuditIssueInfo> found = new ArrayList<>();
        for (AuditIssueInfo issue : issuesUnder(this.root)) {
            if (String.valueOf(issue.getIssueName()).contains(query) || String.valueOf(issue.getPath()).contains(query)) {
                found.add(issue);
            }
        }
        return found;
    }

    @Override
    public void showIssues(Collection<Location> locations) {
        List<AuditIssueInfo> found = new ArrayList<>();
        for (AuditIssueInfo issue : issuesUnder(this.root)) {
            if (locations.contains(new Location(issue.getHttpService(), issue.getPathBytes()))) {
                found.add(issue);
            }
        }
        this.listener.setItems(found);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void showEntry(AuditIssueInfo issue) {
        DefaultMutableTreeNode node = nodeOf(issue);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            this.tree.setSelectionPath(path);
            this.tree.scrollPathToVisible(path);
        }
    }

    @Override
    public boolean saveIssues(ItemWriter writer, ProgressCallback callback, float start, float end, boolean flag) throws IOException {
        List<AuditIssueInfo> issues = issuesUnder(this.root);
        writer.writeLabel(COUNT, Integer.toString(issues.size()));
        for (int i = 0; i < issues.size(); i++) {
            issues.get(i).writeTo(writer);
            if (callback != null && !callback.update(start + (end - start) * (i + 1) / issues.size(), null)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean loadIssues(DataSource reader, boolean replace, ProgressCallback callback) throws IOException {
        List<AuditIssueInfo> issues = new ArrayList<>();
        for (int count = Integer.parseInt(reader.getAttribute(COUNT)); issues.size() < count;) {
            issues.add(SessionOption.read(reader));
            if (callback != null && !callback.update(0.0F, null)) {
                return false;
            }
        }
        if (replace) {
            this.model.clearIssues();
            this.root.removeAllChildren();
            this.treeModel.reload();
            this.listener.setItems(new ArrayList<>());
        }
        this.model.addIssues(null, issues);
        return true;
    }

    private DefaultMutableTreeNode selectedNode() {
        TreePath path = this.tree.getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    // Host nodes hold the service's text, issue nodes the issue.
    private void addNode(AuditIssueInfo issue) {
        String host = String.valueOf(issue.getHttpService());
        DefaultMutableTreeNode hostNode = null;
        for (int i = 0; i < this.root.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) this.root.getChildAt(i);
            if (host.equals(child.getUserObject())) {
                hostNode = child;
            }
        }
        if (hostNode == null) {
            hostNode = new DefaultMutableTreeNode(host);
            this.treeModel.insertNodeInto(hostNode, this.root, this.root.getChildCount());
        }
        this.treeModel.insertNodeInto(new IssueNode(issue), hostNode, hostNode.getChildCount());
        this.tree.expandPath(new TreePath(this.root.getPath()));
    }

    private DefaultMutableTreeNode nodeOf(AuditIssueInfo issue) {
        Enumeration<?> nodes = this.root.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == issue) {
                return node;
            }
        }
        return null;
    }

    private static List<AuditIssueInfo> issuesUnder(DefaultMutableTreeNode node) {
        List<AuditIssueInfo> issues = new ArrayList<>();
        if (node != null) {
            Enumeration<?> nodes = node.preorderEnumeration();
            while (nodes.hasMoreElements()) {
                Object value = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                if (value instanceof AuditIssueInfo) {
                    issues.add((AuditIssueInfo) value);
                }
            }
        }
        return issues;
    }

    private static class IssueNode extends DefaultMutableTreeNode {
        IssueNode(AuditIssueInfo issue) {
            super(issue, false);
        }

        @Override
        public String toString() {
            AuditIssueInfo issue = (AuditIssueInfo) getUserObject();
            return issue.getIssueName() + " " + issue.getPath();
        }
    }
}
