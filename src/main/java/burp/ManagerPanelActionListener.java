package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManagerPanelActionListener implements ActionListener {
   final ManagerPanel panel;

   ManagerPanelActionListener(ManagerPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      ManagerPanel.handleAction(this.panel, actionEvent);
   }
}
