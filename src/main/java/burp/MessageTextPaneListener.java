package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageTextPaneListener implements ActionListener {
   final MessageTextPane pane;

   MessageTextPaneListener(MessageTextPane pane) {
      this.pane = pane;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      MessageTextPane.handleAction(this.pane, actionEvent);
   }
}
