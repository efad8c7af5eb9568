/*
 * A table cell renderer with no behavior beyond DefaultTableCellRenderer's.
 */
package burp;

import javax.swing.table.DefaultTableCellRenderer;

public class TextCellRenderer
  extends DefaultTableCellRenderer
{
  public TextCellRenderer() {}
}
