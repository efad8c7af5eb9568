package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRuleListener implements ActionListener {
   final InterceptOptionsPanel owner;

   AddRuleListener(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchAdd(this.owner, event);
   }
}
