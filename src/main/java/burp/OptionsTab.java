package burp;

import java.awt.Component;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// A tab that shows option groups one below the other.
class OptionsTab implements ExtensionTab {
    private final JScrollPane component;
    private final String title;

    OptionsTab(OptionsComponent[] options, String title) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (OptionsComponent option : options) {
            panel.add(option.getComponent());
        }
        this.component = new JScrollPane(panel);
        this.title = title;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Component getComponent() {
        return this.component;
    }
}
