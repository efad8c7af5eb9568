package burp;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// The message editor: its text (with copy, cut and paste) in a scroll pane, and a modified flag.
class MessageTextPane extends JScrollPane implements DocumentListener {
    final CounterHolder text = new CounterHolder();
    private boolean modified;

    MessageTextPane(boolean editable) {
        text.setEditable(editable);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        text.getDocument().addDocumentListener(this);
        setViewportView(text);
    }

    void setNameKey(NameKey key) {
        text.setName(key.name());
    }

    public synchronized void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        text.addMouseListener(listener);
    }

    void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
    }

    void setFormattedContent(byte[] content, Edit edit) {
        setContent(content);
    }

    void setContent(byte[] content) {
        text.setText(ArrayUtil.fromBytes(content));
        text.setCaretPosition(0);
        modified = false;
    }

    byte[] getContent() {
        return ArrayUtil.toBytes(text.getText());
    }

    boolean isContentModified() {
        return modified;
    }

    boolean hasSelection() {
        return text.getSelectionStart() != text.getSelectionEnd();
    }

    char[] getSelectedText() {
        String selected = text.getSelectedText();
        return selected == null ? new char[0] : selected.toCharArray();
    }

    void select(int index) {
        text.setCaretPosition(Math.min(index, text.getDocument().getLength()));
    }

    static MessageTextPane getSelector(MessageTextPane pane) {
        return pane;
    }

    static void handleAction(MessageTextPane pane, ActionEvent event) {
    }

    public void insertUpdate(DocumentEvent e) {
        modified = true;
    }

    public void removeUpdate(DocumentEvent e) {
        modified = true;
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
