package burp;

import java.util.ArrayList;
import java.util.List;

// The log table's rows.
class TableModelOwner implements ConfigurableComponent {
    private final DialogOwner owner;
    private final List<TableRowItem> entries = new ArrayList<>();

    TableModelOwner(DialogOwner owner) {
        this.owner = owner;
    }

    static TableModelOwner getModel(TableModelOwner owner) {
        return owner;
    }

    TableRowItem getEntry(int row) {
        synchronized (entries) {
            return row >= 0 && row < entries.size() ? entries.get(row) : null;
        }
    }
}
