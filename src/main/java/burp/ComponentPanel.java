package burp;

import java.awt.event.ActionEvent;

class ComponentPanel {
    static void onAction(ComponentPanel owner, ActionEvent event) {
    }
}
