package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {
   final InterceptOptionsPanel owner;

   MoveUpListener(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchMoveUp(this.owner, event);
   }
}
