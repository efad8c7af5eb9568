package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandlerPanelListener implements ActionListener
{
    final ActionHandlerPanel owner;

    ActionHandlerPanelListener(ActionHandlerPanel param)
    {
        owner = param;
    }

    @Override
    public void actionPerformed(ActionEvent param)
    {
        ActionHandlerPanel.handleAction(owner, param);
    }
}
