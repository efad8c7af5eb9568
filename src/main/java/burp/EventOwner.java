package burp;

import java.awt.event.ActionEvent;

class EventOwner {
    static void handleAction(EventOwner owner, ActionEvent event) {
    }
}
