package burp;

import java.awt.Component;

interface ExtensionTab
{
    String getTitle();

    Component getComponent();
}
