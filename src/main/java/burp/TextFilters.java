package burp;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

class TextFilters extends Section {
    private final JSpinner flags = new JSpinner(new SpinnerNumberModel(0, 0, Byte.MAX_VALUE, 1));
    private final JCheckBox marked = new JCheckBox();
    private final JSpinner count = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JTextField allowed = new JTextField(20);

    TextFilters(SpiderController owner) {
        setControls(flags, marked, count, allowed);
    }

    void setSessionConfig(SessionConfig config) {
    }

    byte getFlags() {
        return ((Integer) flags.getValue()).byteValue();
    }

    String transform(String entry) {
        return entry;
    }

    boolean isMarked() {
        return marked.isSelected();
    }

    int getCount() {
        return (Integer) count.getValue();
    }

    boolean validate(Request request, ContentRow row) {
        return true;
    }

    // A file name is allowed unless a pattern is set that it does not match.
    boolean isAllowed(String filename) {
        String pattern = allowed.getText();
        return pattern.isEmpty() || filename.matches(pattern);
    }
}
