package burp;

import javax.swing.JComboBox;

class OptionComboBox extends JComboBox<String> {
}
