/*
 * Forwards each action event on a ToolbarPanel to that panel's static handler, passing the panel
 * and event.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionDispatcher implements ActionListener {
    final ToolbarPanel owner;
    ToolbarActionDispatcher(ToolbarPanel owner) { this.owner = owner; }
    public void actionPerformed(ActionEvent event) { ToolbarPanel.handleAction(owner, event); }
}
