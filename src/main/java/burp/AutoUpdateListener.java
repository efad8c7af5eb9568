package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoUpdateListener implements ActionListener {
   final InterceptOptionsPanel owner;

   AutoUpdateListener(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchAutoUpdate(this.owner, event);
   }
}
