package burp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Closing a tool's own window puts the tool back in the main window.
class FrameCloseListener extends WindowAdapter {
    final MenuFrame frame;
    final ExtensionOwner owner;
    final ErrorLogger logger;

    FrameCloseListener(MenuFrame frame, ExtensionOwner owner, ErrorLogger logger) {
        this.frame = frame;
        this.owner = owner;
        this.logger = logger;
    }

    public void windowClosing(WindowEvent event) {
        frame.dispose();
    }
}
