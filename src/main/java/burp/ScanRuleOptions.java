package burp;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// Options for which parameters scans use; excluded parameter names are listed one a line.
class ScanRuleOptions extends OptionsComponent {
    private final BlockedFilter excluded = new BlockedFilter(ScanRuleOptions.class.getName());
    private final JTextArea excludedText = new JTextArea(4, 30);

    ScanRuleOptions(ScanOptionsProvider owner) {
        super(owner, new boolean[14], new int[1]);
        this.panel.add(new JScrollPane(this.excludedText));
    }

    boolean isBusy() {
        return flag(0);
    }

    boolean isTimeout() {
        return flag(1);
    }

    boolean isRetrying() {
        return flag(2);
    }

    boolean isBlocked() {
        return flag(3);
    }

    boolean isVerbose() {
        return flag(4);
    }

    boolean isRedirect() {
        return flag(5);
    }

    boolean isAllowed() {
        return flag(6);
    }

    boolean isSecure() {
        return flag(7);
    }

    boolean isTrusted() {
        return flag(8);
    }

    boolean isOpen() {
        return flag(9);
    }

    boolean isLocal() {
        return flag(10);
    }

    boolean isStale() {
        return flag(11);
    }

    boolean isProxied() {
        return flag(12);
    }

    boolean isReady() {
        return flag(13);
    }

    int getPropertyCount() {
        return number(0);
    }

    boolean isExcludedRule(byte type, String name, String value) {
        this.excluded.setText(this.excludedText.getText());
        return this.excluded.matches(name);
    }

    boolean isMatchingRule(byte type, String name, String value) {
        return !isExcludedRule(type, name, value);
    }

    @Override
    void saveSettings(ConfigWriter writer) {
        super.saveSettings(writer);
        this.excluded.setText(this.excludedText.getText());
        this.excluded.saveSettings(writer);
    }

    @Override
    void applySettings(ConfigWriter writer) {
        super.applySettings(writer);
        this.excluded.applySettings(writer);
        this.excludedText.setText(this.excluded.getText());
    }

    @Override
    void reset() {
        super.reset();
        this.excluded.reset();
        this.excludedText.setText("");
    }
}
