package burp;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

// A help section: the document it is in, its name, range and default key, and its subsections.
class IndexEntry {
    final String resource;
    String name;
    int start;
    int bodyStart;
    int end;
    String defaultKey;
    final List<IndexEntry> children = new ArrayList<IndexEntry>();

    IndexEntry(String resource) {
        this.resource = resource;
    }

    // Shows the help section registered for the topic, if the index has one.
    static void open(Component parent, Object topic) {
        IndexEntry entry = topic instanceof NameKey ? ResourceIndex.findByName((NameKey) topic) : null;
        byte[] text = entry == null ? null : ResourceIndex.loadResource(entry.resource);
        if (text != null) {
            JTextPane pane = new JTextPane();
            pane.setContentType("text/html");
            pane.setText(ArrayUtil.fromBytes(ArrayUtil.copyRange(text, entry.bodyStart, Math.min(entry.end, text.length))));
            JOptionPane.showMessageDialog(parent, new JScrollPane(pane), entry.name, JOptionPane.PLAIN_MESSAGE);
        }
    }

    void configure(String name, String defaultKey, int start, int bodyStart, int end) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.start = start;
        this.bodyStart = bodyStart;
        this.end = end;
    }
}
