package burp;

import java.awt.Component;
import javax.swing.JButton;

// The help link beside an options panel; it names the panel's help topic.
class HelpButton extends JButton {
    Object topic;

    HelpButton() {
        addActionListener(e -> IndexEntry.open(this, topic));
    }

    void configure(NameKey topic, Component panel, String title) {
        this.topic = topic;
        setToolTipText(title);
    }
}
