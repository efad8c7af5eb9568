package burp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

// The site map's results: its rows filtered and sorted into a table, and the selected ones sent on.
class RequestOwner extends JPanel {
    static boolean shortCircuit;
    final SiteMapStore store;
    final SenderBackedExtension target;
    final Rows rows = new Rows();
    private final JTable table = new JTable(rows);

    RequestOwner(SiteMapStore store, SenderBackedExtension target) {
        super(new BorderLayout());
        this.store = store;
        this.target = target;
        JButton show = new JButton();
        JButton send = new JButton();
        show.addActionListener(e -> new Thread(new SortAndDisplayTask(this, store.getRows())).start());
        send.addActionListener(e -> {
            List<ContentRow> selected = new ArrayList<>();
            for (int row : table.getSelectedRows()) {
                selected.add(rows.list.get(table.convertRowIndexToModel(row)));
            }
            new Thread(new BatchSendTask(this, selected.toArray(new ContentRow[0]))).start();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(show);
        buttons.add(send);
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    static RequestOwner getController(RequestOwner owner) {
        return owner;
    }

    RequestOwner getServices() {
        return this;
    }

    RequestOwner getDispatcher() {
        return this;
    }

    RequestOwner getResultsView() {
        return this;
    }

    Rows getTableModel() {
        return rows;
    }

    // Sends each row's request to the send-to tool.
    void dispatch(ContentRow[] selected, boolean batch, boolean quiet) {
        List<byte[]> requests = new ArrayList<>();
        for (ContentRow row : selected) {
            if (row.data.request != null) {
                requests.add(row.data.request.getBytes());
            }
        }
        target.sendBatch(requests);
    }

    static class Rows extends AbstractTableModel {
        List<ContentRow> list = new ArrayList<>();

        void setRows(List<ContentRow> rows, boolean notify) {
            SwingUtilities.invokeLater(() -> {
                list = rows;
                fireTableDataChanged();
            });
        }

        public int getRowCount() {
            return list.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public Object getValueAt(int row, int column) {
            ContentRow r = list.get(row);
            return column == 0 ? r.target : column == 1 ? (Object) r.data.statusCode : r.data.title;
        }
    }
}
