package burp;

import java.awt.event.KeyEvent;

class KeyInputPanel {
    static void handleKeyReleased(KeyInputPanel owner, KeyEvent event) {
    }
}
