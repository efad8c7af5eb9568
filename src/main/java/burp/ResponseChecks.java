package burp;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class ResponseChecks extends Section {
    private final JCheckBox ready = new JCheckBox();
    private final JSpinner priority = new JSpinner(new SpinnerNumberModel(0, 0, Short.MAX_VALUE, 1));
    private final JComponent[] controls = {ready, priority};
    private final String[] defaults = Limits.values(controls);

    ResponseChecks(ProxyController owner) {
        Limits.layOut(this, controls);
    }

    void processRequest(ConfigWriter config) {
        Limits.save(config, this, controls);
    }

    void processResponse(ConfigWriter config) {
        Limits.load(config, this, controls);
    }

    void reset() {
        Limits.apply(controls, defaults);
    }

    boolean isReady() {
        return ready.isSelected();
    }

    short getPriority() {
        return ((Integer) priority.getValue()).shortValue();
    }
}
