package burp;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// The spider's limits.
class Limits extends Section {
    private final JSpinner maxDepth = new JSpinner(new SpinnerNumberModel(5, 0, 999, 1));
    private final JSpinner maxLength = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1024));
    private final JCheckBox limited = new JCheckBox();
    private final JCheckBox strict = new JCheckBox();
    private final JCheckBox recording = new JCheckBox();
    private final JCheckBox paused = new JCheckBox();
    private final JCheckBox encoded = new JCheckBox();

    Limits(SpiderController owner) {
        setControls(maxDepth, maxLength, limited, strict, recording, paused, encoded);
    }

    void setSessionConfig(SessionConfig config) {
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

}
