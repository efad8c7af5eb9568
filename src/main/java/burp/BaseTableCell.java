package burp;

import javax.swing.JCheckBox;

class BaseTableCell extends JCheckBox {
}
