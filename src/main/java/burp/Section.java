package burp;

import javax.swing.JPanel;

// One part of a tool's options tab.
class Section extends JPanel {
}
