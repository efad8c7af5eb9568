/*
 * Forwards each action event to the static ActionHandlerPanel.handleAction, passing along the
 * panel supplied at construction so the handler knows its target.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandlerPanelListener implements ActionListener
{
    final ActionHandlerPanel owner;

    ActionHandlerPanelListener(ActionHandlerPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        ActionHandlerPanel.handleAction(owner, event);
    }
}
