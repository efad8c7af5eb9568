package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewPanelActionListener implements ActionListener {
   final ViewPanel panel;

   ViewPanelActionListener(ViewPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      ViewPanel.handleAction(this.panel, actionEvent);
   }
}
