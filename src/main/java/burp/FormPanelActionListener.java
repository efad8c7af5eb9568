package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormPanelActionListener implements ActionListener {
   final FormPanel panel;

   FormPanelActionListener(FormPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      FormPanel.handleAction(this.panel, actionEvent);
   }
}
