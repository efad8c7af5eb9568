package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelActionListener implements ActionListener {
   final OptionsPanel panel;

   OptionsPanelActionListener(OptionsPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      OptionsPanel.handleAction(this.panel, actionEvent);
   }
}
