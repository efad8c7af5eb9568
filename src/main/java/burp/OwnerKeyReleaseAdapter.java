package burp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OwnerKeyReleaseAdapter extends KeyAdapter {
   final KeyInputPanel panel;

   OwnerKeyReleaseAdapter(KeyInputPanel panel) {
      this.panel = panel;
   }

   @Override
   public void keyReleased(KeyEvent keyEvent) {
      KeyInputPanel.handleKeyReleased(this.panel, keyEvent);
   }
}
