package burp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTable;

// A table that reports clicks and moves by cell to a MouseHandler.
class EntryTable extends JTable {
    EntryTable(EntryTableModel model) {
        super(model);
        setAutoCreateRowSorter(true);
        setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
    }

    void addMouseHandler(MouseHandler handler) {
        MouseAdapter adapter = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
                if (row < 0 || column < 0)
                    return;
                handler.toggleEnabled(e, row, column);
                handler.onCellClick(e, row, column);
            }

            public void mouseMoved(MouseEvent e) {
                handler.onMouseMove(e, EntryTable.this, e.getPoint());
            }
        };
        addMouseListener(adapter);
        addMouseMotionListener(adapter);
    }
}
