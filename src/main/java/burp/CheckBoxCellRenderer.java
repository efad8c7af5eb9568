/*
 * Draws a table cell as a centred, opaque component whose selected state mirrors a Boolean cell
 * value. It borrows the background colour from a TextCellRenderer so unselected rows match
 * neighbouring text cells. The same instance is reconfigured and returned for every cell, so each
 * call must reset background, selection and border.
 */
package burp;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends BaseTableCell implements TableCellRenderer {
    /**
     * Shared one-pixel empty border, used for unfocused cells and, when the debug flag is set, for
     * focused ones too.
     */
    private static final Border cellBorder = new EmptyBorder(1, 1, 1, 1);
    private TextCellRenderer defaultRenderer;

    public CheckBoxCellRenderer() {
        defaultRenderer = new TextCellRenderer();
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(true);
        setOpaque(true);
    }

     public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         boolean debug = DebugFlags.debug;
         if (isSelected) {
             setBackground(UiColors.selectedBackground);
             setForeground(UiColors.selectedForeground);
             if (debug) {
                 Component defaultComponent = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                 Color bgColor = defaultComponent.getBackground();
                 // Same colour rule as the unselected branch, applied only when the debug flag is
                 // set.
                 setBackground(bgColor.equals(UiColors.normalBackground) ? bgColor : Color.WHITE);
             }
         } else {
             Component defaultComponent = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
             Color bgColor = defaultComponent.getBackground();
             // Keeps the text renderer's background only when it equals UiColors.normalBackground;
             // any other colour it produces is replaced by white.
             setBackground(bgColor.equals(UiColors.normalBackground) ? bgColor : Color.WHITE);
         }
        // A null value or Boolean false leaves the component unselected; a non-Boolean value fails
        // the cast with a ClassCastException.
        setSelected((value != null && (Boolean)value));
        if(hasFocus){
            setBorder(UiColors.focusBorder);
            if (debug) {
                setBorder(cellBorder);
            }
        }else {
            setBorder(cellBorder);
        }
        return this;
    }


}
