package burp;

import javax.swing.JButton;

class ActionButton extends JButton {
}
