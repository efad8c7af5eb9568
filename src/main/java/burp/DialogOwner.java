package burp;

import java.awt.Component;

// The application's window as its tools see it.
interface DialogOwner {
    ConfigWriter getSettings();

    boolean isToolEnabled(byte tool);

    ExtensionListener getListener();

    Component getWindow();
}
