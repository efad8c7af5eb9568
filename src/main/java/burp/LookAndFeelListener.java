package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LookAndFeelListener implements ActionListener {
   final DisplayOptionsPanel panel;

   LookAndFeelListener(DisplayOptionsPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      DisplayOptionsPanel.handleLookAndFeelChanged(this.panel, actionEvent);
   }
}
