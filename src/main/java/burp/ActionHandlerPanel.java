package burp;

import java.awt.event.ActionEvent;

class ActionHandlerPanel {
    static void handleAction(ActionHandlerPanel owner, ActionEvent event) {
    }
}
