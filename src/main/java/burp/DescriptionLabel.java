package burp;

import javax.swing.JLabel;

class DescriptionLabel extends JLabel {
}
