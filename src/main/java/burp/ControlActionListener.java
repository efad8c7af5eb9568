package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlActionListener implements ActionListener {
    final ControlPanel panel;

    ControlActionListener(ControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ControlPanel.onAction(panel, event);
    }
}
