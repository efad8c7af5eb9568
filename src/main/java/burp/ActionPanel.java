package burp;

import java.awt.event.ActionEvent;

class ActionPanel {
    static void onAction(ActionPanel owner, ActionEvent event) {
    }
}
