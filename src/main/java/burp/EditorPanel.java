package burp;

import java.awt.event.ActionEvent;

class EditorPanel {
    static void handleAction(EditorPanel owner, ActionEvent event) {
    }
}
