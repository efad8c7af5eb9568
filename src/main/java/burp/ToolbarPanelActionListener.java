package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarPanelActionListener implements ActionListener {
   final ToolbarPanel panel;

   ToolbarPanelActionListener(ToolbarPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      ToolbarPanel.handleAction(this.panel, actionEvent);
   }
}
