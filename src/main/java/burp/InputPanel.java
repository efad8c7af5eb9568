package burp;

import java.awt.event.KeyEvent;

class InputPanel {
    static void handleKeyReleased(InputPanel owner, KeyEvent event) {
    }
}
