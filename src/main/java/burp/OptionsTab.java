package burp;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// A tab that shows option groups one below the other.
class OptionsTab extends ComponentTab {
    OptionsTab(OptionsComponent[] options, String title) {
        super(new JScrollPane(column(options)), title);
    }

    private static JPanel column(OptionsComponent[] options) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (OptionsComponent option : options) {
            panel.add(option.getComponent());
        }
        return panel;
    }
}
