package burp;

import java.awt.Component;
import java.awt.FlowLayout;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// A group of check box and number options, saved under the group's class name and the option's index.
abstract class OptionsComponent {
    protected final JPanel panel = new JPanel();
    private final JCheckBox[] flags;
    private final JSpinner[] numbers;
    private final boolean[] flagDefaults;
    private final int[] numberDefaults;

    OptionsComponent(ScanOptionsProvider owner, boolean[] flagDefaults, int[] numberDefaults) {
        this.flagDefaults = flagDefaults;
        this.numberDefaults = numberDefaults;
        this.flags = new JCheckBox[flagDefaults.length];
        this.numbers = new JSpinner[numberDefaults.length];
        this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
        for (int i = 0; i < this.flags.length; i++) {
            this.flags[i] = new JCheckBox(owner == null ? "" : owner.getLabel(key(i)));
            this.panel.add(this.flags[i]);
        }
        for (int i = 0; i < this.numbers.length; i++) {
            this.numbers[i] = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row.add(this.numbers[i]);
            this.panel.add(row);
        }
        setDefaults();
    }

    Component getComponent() {
        return this.panel;
    }

    String key(int index) {
        return getClass().getName() + "." + index;
    }

    boolean flag(int index) {
        return this.flags[index].isSelected();
    }

    int number(int index) {
        return (Integer) this.numbers[index].getValue();
    }

    void saveSettings(ConfigWriter writer) {
        for (int i = 0; i < this.flags.length; i++) {
            writer.set(key(i), String.valueOf(flag(i)));
        }
        for (int i = 0; i < this.numbers.length; i++) {
            writer.set(key(this.flags.length + i), String.valueOf(number(i)));
        }
    }

    void applySettings(ConfigWriter writer) {
        for (int i = 0; i < this.flags.length; i++) {
            String value = writer.get(key(i));
            if (value != null) {
                this.flags[i].setSelected(Boolean.parseBoolean(value));
            }
        }
        for (int i = 0; i < this.numbers.length; i++) {
            String value = writer.get(key(this.flags.length + i));
            if (value != null) {
                try {
                    this.numbers[i].setValue(Integer.parseInt(value));
                } catch (IllegalArgumentException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    void reset() {
        setDefaults();
    }

    private void setDefaults() {
        for (int i = 0; i < this.flags.length; i++) {
            this.flags[i].setSelected(this.flagDefaults[i]);
        }
        for (int i = 0; i < this.numbers.length; i++) {
            this.numbers[i].setValue(this.numberDefaults[i]);
        }
    }
}
