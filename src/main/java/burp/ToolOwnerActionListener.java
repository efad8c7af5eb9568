/*
 * Adapts a ToolOwner to ActionListener by handing each event and the stored owner to the static
 * ToolOwner.handleAction.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolOwnerActionListener implements ActionListener {
    final ToolOwner owner;

    ToolOwnerActionListener(ToolOwner owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ToolOwner.handleAction(this.owner, event);
    }
}
