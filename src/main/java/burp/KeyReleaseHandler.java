/*
 * Forwards each key release on an InputPanel to that panel's static handler, passing the panel and
 * event.
 */
package burp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseHandler extends KeyAdapter {
    final InputPanel owner;
    KeyReleaseHandler(InputPanel owner) { this.owner = owner; }
    @Override
    public void keyReleased(KeyEvent event) { InputPanel.handleKeyReleased(owner, event); }
}
