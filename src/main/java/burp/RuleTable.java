package burp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

// The interception rule list; a click in a check box column toggles that row's rule.
class RuleTable extends JTable {
    RuleTable(BaseTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
        for (int i = 0; i < model.columnWidths.length; i++)
            getColumnModel().getColumn(i).setPreferredWidth(model.columnWidths[i]);
    }

    void addToggleListener(CellToggleListener listener) {
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row >= 0 && column >= 0 && getColumnClass(column) == Boolean.class)
                    listener.toggle(row);
            }
        });
    }
}
