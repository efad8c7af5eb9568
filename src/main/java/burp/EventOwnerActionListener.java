/*
 * Adapts an EventOwner to ActionListener by passing each action event, together with the stored
 * owner, to the static EventOwner.handleAction.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventOwnerActionListener implements ActionListener {
    final EventOwner owner;

    EventOwnerActionListener(EventOwner owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        EventOwner.handleAction(this.owner, event);
    }
}
