package burp;

import javax.swing.JScrollPane;

class ScrollPanel extends JScrollPane {
}
