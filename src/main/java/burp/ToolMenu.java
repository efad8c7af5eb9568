package burp;

import javax.swing.JMenu;

// A menu that a tool shows in its own window.
public class ToolMenu extends JMenu {
}
