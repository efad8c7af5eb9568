package burp;

import java.awt.event.ActionEvent;

class ViewPanel {
    static void handleAction(ViewPanel owner, ActionEvent event) {
    }
}
