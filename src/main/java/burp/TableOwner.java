package burp;

import java.awt.event.ActionEvent;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

class TableOwner extends Section {
    private final JSpinner mode = new JSpinner(new SpinnerNumberModel(0, 0, Byte.MAX_VALUE, 1));
    private final JTextField name = new JTextField(12);
    private final JTextField label = new JTextField(12);

    TableOwner(SpiderController owner) {
        setControls(mode, name, label);
    }

    void setSessionConfig(SessionConfig config) {
    }

    byte getMode() {
        return ((Integer) mode.getValue()).byteValue();
    }

    public String getName() {
        return name == null ? null : name.getText(); // null while the look-and-feel styles the panel during construction
    }

    String getLabel() {
        return label.getText();
    }

    static void handleAction(TableOwner owner, ActionEvent event) {
    }
}
