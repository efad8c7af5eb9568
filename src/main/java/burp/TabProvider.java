package burp;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

// A titled tab made of option sections, or of a tool's own view.
class TabProvider implements ExtensionTab {
    private final String title;
    private final JPanel panel = new JPanel();

    TabProvider(Section[] sections, String title) {
        this.title = title;
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (Section section : sections)
            panel.add(section);
    }

    TabProvider(ExtensionSender sender, String title) {
        this.title = title;
        panel.setLayout(new BorderLayout());
        panel.add(sender.getComponent());
    }

    public String getTitle() {
        return title;
    }

    public Component getComponent() {
        return panel;
    }
}
