package burp;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

// The issues the tree has selected; selecting a row shows it, the pop-up menu reports the selected rows.
class IssueTableView {
    private final List<AuditIssueInfo> items = new ArrayList<>();
    private final IssueViewer viewer;
    private final AbstractTableModel tableModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return items.size();
        }

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public String getColumnName(int column) {
            return "";
        }

        @Override
        public Object getValueAt(int row, int column) {
            AuditIssueInfo issue = items.get(row);
            switch (column) {
                case 0:
                    return SeverityMapper.toLabel(issue.getSeverity());
                case 1:
                    return ConfidenceMapper.toLabel(issue.getConfidence());
                case 2:
                    return issue.getIssueName();
                case 3:
                    return String.valueOf(issue.getHttpService());
                default:
                    return issue.getPath();
            }
        }
    };
    private final JTable table = new JTable(this.tableModel);

    IssueTableView(ScannerConfig model, ResizableSplitPane splitPane, ConfigWriter settings, IssueViewer viewer) {
        this.viewer = viewer;
        this.table.getSelectionModel().addListSelectionListener(e -> {
            int row = this.table.getSelectedRow();
            if (!e.getValueIsAdjusting() && row >= 0) {
                this.viewer.displayItem(this.items.get(row));
            }
        });
        JPopupMenu menu = new JPopupMenu();
        JMenuItem report = new JMenuItem("");
        report.addActionListener(e -> reportSelected());
        menu.add(report);
        this.table.setComponentPopupMenu(menu);
    }

    Component getComponent() {
        return this.table;
    }

    void setItems(List<AuditIssueInfo> issues) {
        this.items.clear();
        this.items.addAll(issues);
        this.tableModel.fireTableDataChanged();
    }

    void addItems(List<AuditIssueInfo> issues) {
        this.items.addAll(issues);
        this.tableModel.fireTableDataChanged();
    }

    void selectItems(Collection<AuditIssueInfo> issues) {
        ListSelectionModel selection = this.table.getSelectionModel();
        selection.clearSelection();
        for (int i = 0; i < this.items.size(); i++) {
            if (issues.contains(this.items.get(i))) {
                selection.addSelectionInterval(i, i);
            }
        }
    }

    List<AuditIssueInfo> getSelectedItems() {
        List<AuditIssueInfo> selected = new ArrayList<>();
        for (int row : this.table.getSelectedRows()) {
            selected.add(this.items.get(row));
        }
        return selected;
    }

    // Writes an HTML report of the selected issues to a chosen file, on a worker thread.
    private void reportSelected() {
        List<AuditIssueInfo> selected = getSelectedItems();
        JFileChooser chooser = new JFileChooser();
        if (selected.isEmpty() || chooser.showSaveDialog(this.table) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        ProgressMonitor monitor = new ProgressMonitor(this.table, "", "", 0, 100);
        ReportCallbacks callbacks = percent -> {
            SwingUtilities.invokeLater(() -> monitor.setProgress(percent));
            return !monitor.isCanceled();
        };
        ReportHandler handler = (out, completed, error) -> {
            SwingUtilities.invokeLater(monitor::close);
            if (error != null) {
                ErrorLogger.log(error);
            }
        };
        new Thread(() -> new HtmlReport(new ReportOptions(), file, selected, handler, callbacks).write(file)).start();
    }
}
