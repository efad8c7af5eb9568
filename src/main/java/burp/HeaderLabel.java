package burp;

import javax.swing.JLabel;

class HeaderLabel extends JLabel {
}
