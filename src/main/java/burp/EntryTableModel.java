package burp;

import java.util.List;
import javax.swing.table.AbstractTableModel;

// The hostname table: enabled, host, address.
class EntryTableModel extends AbstractTableModel {
    private final List<HostEntry> entries;

    EntryTableModel(List<HostEntry> entries) {
        this.entries = entries;
    }

    public int getRowCount() {
        return entries.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        return "";
    }

    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    public Object getValueAt(int row, int column) {
        HostEntry entry = entries.get(row);
        switch (column) {
            case 0: return entry.enabled;
            case 1: return entry.host;
            default: return entry.address.getHostAddress();
        }
    }
}
