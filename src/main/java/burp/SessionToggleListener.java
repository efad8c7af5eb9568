package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SessionToggleListener implements ActionListener {
   final InterceptOptionsPanel owner;

   SessionToggleListener(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchSessionToggle(this.owner, event);
   }
}
