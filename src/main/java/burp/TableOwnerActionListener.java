/*
 * Adapts a TableOwner to ActionListener by passing each event, with the stored owner, to the
 * static TableOwner.handleAction.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableOwnerActionListener implements ActionListener {
    final TableOwner owner;

    TableOwnerActionListener(TableOwner owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TableOwner.handleAction(this.owner, event);
    }
}
