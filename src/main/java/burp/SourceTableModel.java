package burp;

import javax.swing.table.DefaultTableModel;

class SourceTableModel extends DefaultTableModel {
}
