/*
 * Reacts to a window's close request by calling WindowOwner.handleClose for its owner with a null
 * second argument.
 */
package burp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final WindowOwner owner;

    WindowCloseListener(WindowOwner owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        WindowOwner.handleClose(owner, null);
    }
}
