package burp;

import java.awt.event.ActionEvent;

class EditorOwner {
    static void handleAction(EditorOwner owner, ActionEvent event) {
    }

    static void dispatchAction(EditorOwner owner, ActionEvent event) {
    }
}
