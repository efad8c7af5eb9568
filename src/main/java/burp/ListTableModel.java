/*
 * Shows the messages array as a single-column, sortable, read-only table. The constructor adds the
 * messages to the owner's entry list and sorts it, so rows follow that sorted order.
 */
package burp;

import java.util.Arrays;
import java.util.Collections;

class ListTableModel extends BaseTableModel {
   final TableData owner;

   public ListTableModel(TableData owner) {
      this.owner = owner;
      this.columnNames = new String[]{""};
      this.columnTypes = new byte[]{0};
      this.columnWidths = new int[]{80};
      this.sortable = true;
      this.editable = false;
      this.selectionMode = 4;
      TableData.entries(owner).addAll(Arrays.asList(FeatureController.messages));
      Collections.sort(TableData.entries(owner));
   }

   public int getRowCount() {
      // The count comes from the array length, not from the list, so the two agree only while the
      // list holds exactly those messages.
      return FeatureController.messages.length;
   }

   public Object getValueAt(int row, int column) {
      return TableData.entries(this.owner).get(row);
   }
}
