package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher2 implements ActionListener {
    final ToolbarPanel owner;
    ActionDispatcher2(ToolbarPanel owner) { this.owner = owner; }
    public void actionPerformed(ActionEvent event) { ToolbarPanel.handleAction(owner, event); }
}
