package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionForwarder implements ActionListener
{
    final ActionHandlerDialog owner;

    DialogActionForwarder(ActionHandlerDialog arg)
    {
        owner = arg;
    }

    public void actionPerformed(ActionEvent arg)
    {
        ActionHandlerDialog.handleAction(owner, arg);
    }
}
