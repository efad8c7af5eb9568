package burp;

import javax.swing.table.AbstractTableModel;

// A table model that describes its columns; column type 1 is a check box.
abstract class BaseTableModel extends AbstractTableModel {
    String[] columnNames;
    byte[] columnTypes;
    int[] columnWidths;
    boolean sortable;
    boolean editable;
    int selectionMode;

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class<?> getColumnClass(int column) {
        return columnTypes[column] == 1 ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
        return editable;
    }
}
