package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorPanelActionListener implements ActionListener {
   final EditorPanel panel;

   EditorPanelActionListener(EditorPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      EditorPanel.handleAction(this.panel, actionEvent);
   }
}
