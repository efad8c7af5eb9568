package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InterceptToggleListener implements ActionListener {
   final InterceptOptionsPanel owner;

   InterceptToggleListener(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchInterceptToggle(this.owner, event);
   }
}
