package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageTextPaneForwarder implements ActionListener
{
    final MessageTextPane owner;

    MessageTextPaneForwarder(MessageTextPane owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        MessageTextPane.handleAction(owner, event);
    }
}
