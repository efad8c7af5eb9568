package burp;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

// One part of a tool's options tab: its controls, laid out in a row, saved, loaded and reset together.
class Section extends JPanel {
    private JComponent[] controls = {};
    private String[] defaults = {};

    // The controls' values now are the defaults that reset restores.
    void setControls(JComponent... controls) {
        this.controls = controls;
        this.defaults = values(controls);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        for (JComponent control : controls) {
            add(control);
        }
    }

    // Each control is kept under the section's class name and its place.
    void saveSettings(ConfigWriter config) {
        String[] values = values(controls);
        for (int i = 0; i < values.length; i++) {
            config.set(getClass().getSimpleName() + i, values[i]);
        }
    }

    void loadSettings(ConfigWriter config) {
        String[] values = new String[controls.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = config.get(getClass().getSimpleName() + i);
        }
        apply(values);
    }

    void reset() {
        apply(defaults);
    }

    private static String[] values(JComponent[] controls) {
        String[] values = new String[controls.length];
        for (int i = 0; i < controls.length; i++) {
            JComponent c = controls[i];
            values[i] = c instanceof JCheckBox ? String.valueOf(((JCheckBox) c).isSelected())
                    : c instanceof JSpinner ? String.valueOf(((JSpinner) c).getValue()) : ((JTextField) c).getText();
        }
        return values;
    }

    private void apply(String[] values) {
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
}
