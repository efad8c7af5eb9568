/*
 * Forwards every action event it receives to the owning options panel's static edit dispatcher,
 * passing the panel along with the event.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsActionAdapter implements ActionListener {
   final InterceptOptionsPanel owner;

   OptionsActionAdapter(InterceptOptionsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      InterceptOptionsPanel.dispatchEdit(this.owner, event);
   }
}
