package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionForwarder implements ActionListener
{
    final ActionHandlerDialog owner;

    DialogActionForwarder(ActionHandlerDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        ActionHandlerDialog.handleAction(owner, event);
    }
}
