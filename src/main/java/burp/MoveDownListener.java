package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {
   final InterceptOptionsPanel owner;

   MoveDownListener(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchMoveDown(this.owner, event);
   }
}
