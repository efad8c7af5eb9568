package burp;

import java.util.ArrayList;
import java.util.List;

// A list of entries edited as lines of text; entries match case-insensitively.
class BlockedFilter {
    private final String key;
    private volatile List<String> entries = new ArrayList<>();

    BlockedFilter(String key) {
        this.key = key;
    }

    boolean matches(String value) {
        for (String entry : this.entries) {
            if (entry.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    String getText() {
        return String.join("\n", this.entries);
    }

    void setText(String text) {
        List<String> list = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                list.add(line.trim());
            }
        }
        this.entries = list;
    }

    void saveSettings(ConfigWriter writer) {
        writer.set(this.key, getText());
    }

    void applySettings(ConfigWriter writer) {
        String text = writer.get(this.key);
        if (text != null) {
            setText(text);
        }
    }

    void reset() {
        this.entries = new ArrayList<>();
    }
}
