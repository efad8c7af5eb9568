package burp;

import javax.swing.JLabel;

class TextLabel extends JLabel {
}
