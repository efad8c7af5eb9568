package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelAltActionListener implements ActionListener {
   final OptionsPanel panel;

   OptionsPanelAltActionListener(OptionsPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      OptionsPanel.handleAltAction(this.panel, actionEvent);
   }
}
