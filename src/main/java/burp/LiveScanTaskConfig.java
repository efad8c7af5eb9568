package burp;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// Live scanning of one kind (mode 0 active, 1 passive): on or off, and the URL prefixes it applies to
// (one a line; none means every URL).
class LiveScanTaskConfig extends OptionsComponent {
    private final int mode;
    private final BlockedFilter scope;
    private final JTextArea scopeText = new JTextArea(4, 40);

    LiveScanTaskConfig(ExtensionOwner owner, String title, boolean showHelp, NameKey helpKey, String enableLabel, String disableLabel,
                       String scopeLabel, String allLabel, String note, String addLabel, String removeLabel, int mode, Object parent) {
        super(null, new boolean[]{mode == 1}, new int[0]);
        this.mode = mode;
        this.scope = new BlockedFilter(key(1));
        this.panel.setBorder(BorderFactory.createTitledBorder(title));
        this.panel.add(new JScrollPane(this.scopeText));
    }

    @Override
    String key(int index) {
        return super.key(index) + "." + this.mode;
    }

    boolean isEnabled() {
        return flag(0);
    }

    boolean isApplicable(Location url) {
        if (!isEnabled()) {
            return false;
        }
        String text = url.toString().toLowerCase();
        String[] prefixes = this.scopeText.getText().trim().split("\\s+");
        for (String prefix : prefixes) {
            if (text.startsWith(prefix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    void saveSettings(ConfigWriter writer) {
        super.saveSettings(writer);
        this.scope.setText(this.scopeText.getText());
        this.scope.saveSettings(writer);
    }

    @Override
    void applySettings(ConfigWriter writer) {
        super.applySettings(writer);
        this.scope.applySettings(writer);
        this.scopeText.setText(this.scope.getText());
    }

    @Override
    void reset() {
        super.reset();
        this.scope.reset();
        this.scopeText.setText("");
    }
}
