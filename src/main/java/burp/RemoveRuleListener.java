package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRuleListener implements ActionListener {
   final InterceptOptionsPanel owner;

   RemoveRuleListener(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchRemove(this.owner, event);
   }
}
