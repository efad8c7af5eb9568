package burp;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;

// Mouse events of an EntryTable, by view row and column.
interface MouseHandler {
    void onMouseMove(InputEvent e, Component component, Point point);

    void toggleEnabled(InputEvent e, int row, int column);

    void onCellClick(InputEvent e, int row, int column);
}
