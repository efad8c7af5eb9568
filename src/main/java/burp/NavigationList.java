package burp;

import java.awt.Component;

class NavigationList extends HelpButton {
    void register(HelpTopic topic, Component panel, String title) {
        this.topic = topic;
        setToolTipText(title);
    }
}
