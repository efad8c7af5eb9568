package burp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// Searches the stored items for references to a target; the button starts and stops it.
class SearchPanel extends JPanel implements SearchCallback {
    static int flowGuard;
    private final DialogOwner context;
    private byte state;
    private ScanMatchHandler handler;
    private final JTextField target = new JTextField(40);
    private final Indicator indicator = new Indicator();
    private final JLabel statusLabel = new JLabel();
    private final JCheckBox optionBox = new JCheckBox();
    private final JButton actionButton = new JButton();
    final DefaultListModel<DelegatingRange> matches = new DefaultListModel<>();

    SearchPanel(DialogOwner context) {
        super(new BorderLayout());
        this.context = context;
        actionButton.addActionListener(e -> toggle());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(target);
        top.add(optionBox);
        top.add(actionButton);
        top.add(indicator);
        top.add(statusLabel);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(new JList<>(matches)), BorderLayout.CENTER);
    }

    void toggle() {
        if (state == 1) {
            handler.cancel();
            return;
        }
        Location location = LinkExtractor.toLocation(target.getText().trim(), null);
        if (location == null) {
            return;
        }
        matches.clear();
        state = 1;
        indicator.setIndeterminate(true);
        handler = new ScanMatchHandler(this, context, location);
        new Thread(() -> {
            handler.registerHandlers();
            SwingUtilities.invokeLater(new ResetStateTask(this));
        }).start();
    }

    public void onMatch(ScanMatchHandler source, DelegatingRange range) {
        SwingUtilities.invokeLater(() -> matches.addElement(range));
    }

    static Indicator getIndicator(SearchPanel panel) {
        return panel.indicator;
    }

    static byte getState(SearchPanel panel) {
        return panel.state;
    }

    static void setState(SearchPanel panel, byte state) {
        panel.state = state;
    }

    static JLabel getStatusLabel(SearchPanel panel) {
        return panel.statusLabel;
    }

    static JCheckBox getOptionBox(SearchPanel panel) {
        return panel.optionBox;
    }

    static JButton getActionButton(SearchPanel panel) {
        return panel.actionButton;
    }

    // The search's activity bar; reset when a search ends.
    static class Indicator extends JProgressBar {
        void reset() {
            setIndeterminate(false);
            setValue(0);
        }
    }
}
