package burp;

import javax.swing.JLabel;

class HeadingLabel extends JLabel {
}
