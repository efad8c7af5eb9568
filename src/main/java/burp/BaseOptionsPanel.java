package burp;

import javax.swing.JPanel;

class BaseOptionsPanel extends JPanel {
}
