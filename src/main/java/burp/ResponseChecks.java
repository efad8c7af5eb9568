package burp;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class ResponseChecks extends Section {
    private final JCheckBox ready = new JCheckBox();
    private final JSpinner priority = new JSpinner(new SpinnerNumberModel(0, 0, Short.MAX_VALUE, 1));

    ResponseChecks(SpiderController owner) {
        setControls(ready, priority);
    }

    boolean isReady() {
        return ready.isSelected();
    }

    short getPriority() {
        return ((Integer) priority.getValue()).shortValue();
    }
}
