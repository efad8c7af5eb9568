package burp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

// A tool's history table: the items of its ItemHistory, with the selected ones removed by ItemRemovalTask.
class TaskHost extends JPanel implements HistoryListener {
    static boolean flag;
    final ItemHistory store;
    final Map<HistoryItem, HostInfo> addresses = new WeakHashMap<>();
    final AbstractTableModel rows = new AbstractTableModel() {
        public int getRowCount() {
            return store.getItems().size();
        }

        public int getColumnCount() {
            return 3;
        }

        public Object getValueAt(int row, int column) {
            HistoryItem item = store.getItems().get(row);
            return column == 0 ? (Object) item.getSequence() : column == 1 ? item.getUrl() : address(item);
        }
    };
    final JTable table = new JTable(rows);
    private HistoryItem selected;

    TaskHost(ItemHistory store) {
        super(new BorderLayout());
        this.store = store;
        store.addListener(this);
        table.getSelectionModel().addListSelectionListener(e -> {
            int row = table.getSelectedRow();
            selected = row < 0 || row >= store.getItems().size() ? null : store.getItems().get(row);
        });
        JButton remove = new JButton();
        JButton clear = new JButton();
        remove.addActionListener(e -> {
            int[] picked = table.getSelectedRows();
            HistoryItem[] items = new HistoryItem[picked.length];
            for (int i = 0; i < picked.length; i++) {
                items[i] = store.getItems().get(picked[i]);
            }
            new Thread(() -> {
                new ItemRemovalTask(this, items).run();
                itemsCleared();
            }).start();
        });
        clear.addActionListener(e -> store.clear());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(remove);
        buttons.add(clear);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    // The item's host address, filled by HostResolver off the event thread when it is first shown.
    String address(HistoryItem item) {
        HostInfo host = addresses.get(item);
        if (host == null && item.message != null) {
            addresses.put(item, host = new HostInfo());
            HostResolver resolver = new HostResolver(host, item.message.getService());
            new Thread(() -> {
                resolver.run();
                itemsCleared();
            }).start();
        }
        return host == null ? null : host.address;
    }

    static ItemHistory store(TaskHost host) {
        return host.store;
    }

    static TaskHost selection(TaskHost host) {
        return host;
    }

    HistoryItem getSelected() {
        return selected;
    }

    void setSelected(HistoryItem item) {
        selected = item;
    }

    public void itemAdded(HistoryItem item) {
        itemsCleared();
    }

    public void itemChanged(HistoryItem item) {
        itemsCleared();
    }

    public void itemRemoved(HistoryItem item) {
        itemsCleared();
    }

    // Any change redraws the whole table.
    public void itemsCleared() {
        SwingUtilities.invokeLater(rows::fireTableDataChanged);
    }
}
