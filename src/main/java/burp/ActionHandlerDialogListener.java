package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandlerDialogListener implements ActionListener {
   final ActionHandlerDialog dialog;

   ActionHandlerDialogListener(ActionHandlerDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      ActionHandlerDialog.handleAction(this.dialog, actionEvent);
   }
}
