package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener3 implements ActionListener
{
    final ActionHandlerPanel owner;

    ForwardingActionListener3(ActionHandlerPanel param)
    {
        owner = param;
    }

    @Override
    public void actionPerformed(ActionEvent param)
    {
        ActionHandlerPanel.handleAction(owner, param);
    }
}
