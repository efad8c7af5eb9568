package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeListener implements ActionListener {
   final DisplayOptionsPanel panel;

   SizeListener(DisplayOptionsPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      DisplayOptionsPanel.handleSizeChanged(this.panel, actionEvent);
   }
}
