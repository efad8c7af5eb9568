package burp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// The send-to tool's tab: the data other tools sent, and the one picked shown in full.
class ExtensionSender {
    private static final String KEY = "sender.items";
    private final DefaultListModel<String> labels = new DefaultListModel<String>();
    private final List<byte[]> items = new ArrayList<byte[]>();
    private final JList<String> list = new JList<String>(labels);
    private final JTextArea content = new JTextArea();
    private final JPanel panel = new JPanel(new BorderLayout());
    private volatile boolean closed;

    ExtensionSender(SenderBackedExtension extension) {
        content.setEditable(false);
        list.addListSelectionListener(e -> {
            int index = list.getSelectedIndex();
            content.setText(index < 0 ? "" : new String(items.get(index), StandardCharsets.ISO_8859_1));
        });
        panel.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(list), new JScrollPane(content)));
    }

    Component getComponent() {
        return panel;
    }

    List<byte[]> getItems() {
        synchronized (items) {
            return new ArrayList<byte[]>(items);
        }
    }

    void sendData(byte[] data) {
        List<byte[]> batch = new ArrayList<byte[]>();
        batch.add(data);
        sendBatch(batch);
    }

    void sendBatch(List<byte[]> batch) {
        if (closed)
            return;
        synchronized (items) {
            items.addAll(batch);
        }
        SwingUtilities.invokeLater(() -> {
            for (byte[] data : batch)
                labels.addElement(label(data));
        });
    }

    private static String label(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end).trim();
    }

    // Saves the received data.
    void saveSettings(ConfigWriter writer) {
        StringBuilder value = new StringBuilder();
        for (byte[] data : getItems())
            value.append(StoredBytesCodec.encodeChars(data)).append(',');
        writer.set(KEY, value.toString());
    }

    // Loads the saved data in place of what is shown.
    void loadSettings(ConfigWriter writer) {
        String value = writer.get(KEY);
        List<byte[]> batch = new ArrayList<byte[]>();
        if (value != null)
            for (String part : value.split(","))
                if (!part.isEmpty())
                    batch.add(StoredBytesCodec.decodeBytes(part.getBytes(StandardCharsets.ISO_8859_1)));
        synchronized (items) {
            items.clear();
        }
        SwingUtilities.invokeLater(labels::clear);
        sendBatch(batch);
    }

    void shutdown() {
        closed = true;
    }
}
