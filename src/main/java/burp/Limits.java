package burp;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

// The spider's limits; also holds the save/load/reset of every spider option section's controls.
class Limits extends Section {
    private final JSpinner maxDepth = new JSpinner(new SpinnerNumberModel(5, 0, 999, 1));
    private final JSpinner maxLength = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1024));
    private final JCheckBox limited = new JCheckBox();
    private final JCheckBox strict = new JCheckBox();
    private final JCheckBox recording = new JCheckBox();
    private final JCheckBox paused = new JCheckBox();
    private final JCheckBox encoded = new JCheckBox();
    private final JComponent[] controls = {maxDepth, maxLength, limited, strict, recording, paused, encoded};
    private final String[] defaults = values(controls);

    Limits(ProxyController owner) {
        layOut(this, controls);
    }

    void setSessionConfig(SessionConfig config) {
    }

    void processRequest(ConfigWriter config) {
        save(config, this, controls);
    }

    void processResponse(ConfigWriter config) {
        load(config, this, controls);
    }

    void reset() {
        apply(controls, defaults);
    }

    int getMaxDepth() {
        return (Integer) maxDepth.getValue();
    }

    int getMaxLength() {
        return (Integer) maxLength.getValue();
    }

    boolean isLimited() {
        return limited.isSelected();
    }

    boolean isStrict() {
        return strict.isSelected();
    }

    boolean isRecording() {
        return recording.isSelected();
    }

    boolean isPaused() {
        return paused.isSelected();
    }

    boolean isEncoded() {
        return encoded.isSelected();
    }

    static void layOut(JPanel section, JComponent[] controls) {
        section.setLayout(new FlowLayout(FlowLayout.LEFT));
        for (JComponent control : controls) {
            section.add(control);
        }
    }

    static String[] values(JComponent[] controls) {
        String[] values = new String[controls.length];
        for (int i = 0; i < controls.length; i++) {
            JComponent c = controls[i];
            values[i] = c instanceof JCheckBox ? String.valueOf(((JCheckBox) c).isSelected())
                    : c instanceof JSpinner ? String.valueOf(((JSpinner) c).getValue()) : ((JTextField) c).getText();
        }
        return values;
    }

    static void apply(JComponent[] controls, String[] values) {
        for (int i = 0; i < controls.length; i++) {
            JComponent c = controls[i];
            if (values[i] == null) {
                continue;
            }
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(Boolean.parseBoolean(values[i]));
            } else if (c instanceof JSpinner) {
                ((JSpinner) c).setValue(Integer.valueOf(values[i]));
            } else {
                ((JTextField) c).setText(values[i]);
            }
        }
    }

    // Each control is kept under the section's class name and its place.
    static void save(ConfigWriter config, Object section, JComponent[] controls) {
        String[] values = values(controls);
        for (int i = 0; i < values.length; i++) {
            config.set(section.getClass().getSimpleName() + i, values[i]);
        }
    }

    static void load(ConfigWriter config, Object section, JComponent[] controls) {
        String[] values = new String[controls.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = config.get(section.getClass().getSimpleName() + i);
        }
        apply(controls, values);
    }
}
