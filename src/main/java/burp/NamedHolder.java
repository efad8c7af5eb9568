package burp;

import java.awt.Component;

// A new tab: its name, its component and the item it shows.
interface NamedHolder {
    String getName();

    Component getComponent();

    RequestTab getItem();
}
