package burp;

import java.awt.event.ActionEvent;

class ToolOwner {
    static void handleAction(ToolOwner owner, ActionEvent event) {
    }
}
