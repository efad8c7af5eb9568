package burp;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class Counters extends Section {
    private final JSpinner depth = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JSpinner size = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JSpinner limit = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

    Counters(SpiderController owner) {
        setControls(depth, size, limit);
    }

    int getDepth() {
        return (Integer) depth.getValue();
    }

    int getMaxSize() {
        return (Integer) size.getValue();
    }

    int getLimit() {
        return (Integer) limit.getValue();
    }
}
