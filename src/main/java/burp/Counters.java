package burp;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class Counters extends Section {
    private final JSpinner depth = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JSpinner size = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JSpinner limit = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JComponent[] controls = {depth, size, limit};
    private final String[] defaults = Limits.values(controls);

    Counters(ProxyController owner) {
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
