package burp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

class Patterns extends Section {
    private final JTextField patterns = new JTextField(30);
    private final JCheckBox active = new JCheckBox();
    private final JCheckBox stopped = new JCheckBox();

    Patterns(SpiderController owner) {
        setControls(patterns, active, stopped);
    }

    // One pattern per whitespace-separated word of the field.
    List<byte[]> getPatterns() {
        List<byte[]> list = new ArrayList<>();
        for (String word : patterns.getText().trim().split("\\\\s+")) {
            if (!word.isEmpty()) {
                list.add(word.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return list;
    }

    boolean isActive() {
        return active.isSelected();
    }

    boolean isStopped() {
        return stopped.isSelected();
    }
}
