package burp;

import java.awt.event.ActionEvent;

class ControlPanel {
    static void onAction(ControlPanel owner, ActionEvent event) {
    }

    static void handleAction(ControlPanel owner, ActionEvent event) {
    }
}
