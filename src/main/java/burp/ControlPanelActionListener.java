package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelActionListener implements ActionListener {
   final ControlPanel panel;

   ControlPanelActionListener(ControlPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      ControlPanel.handleAction(this.panel, actionEvent);
   }
}
