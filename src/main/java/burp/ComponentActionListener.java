package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComponentActionListener implements ActionListener {
    final ComponentPanel panel;

    ComponentActionListener(ComponentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ComponentPanel.onAction(panel, event);
    }
}
