/*
 * Forwards each action event to the owning action panel's static handler, passing the panel
 * instance along with the event.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionAdapter implements ActionListener {
   final ActionPanel owner;

   PanelActionAdapter(ActionPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      ActionPanel.onAction(this.owner, event);
   }
}
