/*
 * Renders table cells as text and restyles only the second column, which gets the highlight colour
 * and font when the model's entry for that row is highlighted.
 */
package burp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/**
 * Custom cell renderer for highlighting table row.
 */
public class HighlightCellRenderer extends TextCellRenderer {

    final TableModelOwner tableModel;


    public HighlightCellRenderer(TableModelOwner tableModel) {
        super();
        this.tableModel = tableModel;
    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Defaults are set on every call because Swing reuses one renderer component for many
        // cells, so styling from a highlighted cell must not leak into the next one.
        Color color = Color.BLACK;
        Font font = UiColors.plainFont;
        if (column == 1) {
            // The row index passed by the table is used directly as the model index; a null entry
            // keeps the black, plain defaults.
            TableRowItem logEntry = TableModelOwner.getModel(tableModel).getEntry(row);
            if (logEntry != null && logEntry.isHighlighted()) {
                color = UiColors.highlightColor;
                font = UiColors.highlightFont;
            }
        }
        setForeground(color);
        setFont(font);
        return this;
    }
}
