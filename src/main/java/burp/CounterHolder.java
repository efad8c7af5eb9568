package burp;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

// The message editor's text: bytes one per character; copy, cut and paste go through TextFlusher.
class CounterHolder extends JTextArea {
    static int loopGuard;

    CounterHolder() {
        JPopupMenu menu = new JPopupMenu();
        bind(menu, "Copy", KeyEvent.VK_C, e -> TextFlusher.flushText(this));
        bind(menu, "Cut", KeyEvent.VK_X, e -> TextFlusher.flushAndClear(this));
        bind(menu, "Paste", KeyEvent.VK_V, e -> TextFlusher.writeNormalizedText(this, false));
        setComponentPopupMenu(menu);
    }

    private void bind(JPopupMenu menu, String name, int key, java.awt.event.ActionListener listener) {
        Action action = new AbstractAction(name) {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
        getInputMap().put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), name);
        getActionMap().put(name, action);
        menu.add(action);
    }

    // The raw text in one tab and its markup body, for the format button, in another; adds "copy as text".
    JTabbedPane withFormatTab(Supplier<HttpServiceRef> service) {
        MessageEditorTab tab = new MessageEditorTab(null, true, (byte) 0);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Raw", new JScrollPane(this));
        tabs.addTab("Markup", tab);
        tabs.addChangeListener(e -> {
            byte[] raw = ArrayUtil.toBytes(getText());
            if (tabs.getSelectedIndex() == 1) {
                int body = Math.max(HeaderUtil.getBodyOffset(raw), 0);
                tab.setContent(raw, body, ContentFormatter.parse(raw, body, raw.length - body, (byte) 0));
            } else if (tab.isModified()) {
                setText(ArrayUtil.fromBytes(tab.getData()));
            }
        });
        JMenuItem copy = new JMenuItem("Copy as text");
        copy.addActionListener(e -> {
            byte[] raw = ArrayUtil.toBytes(getText().replaceAll("\r?\n", "\r\n"));
            if (service.get() != null) {
                ClipboardHelper.copy(MessageFormatter.format(RequestParser.parseRequest(service.get(), raw, (byte) 1), raw));
            }
        });
        getComponentPopupMenu().add(copy);
        return tabs;
    }

    // null deletes the selection
    void replaceSelection(byte[] data) {
        if (isEditable() || data == null) {
            replaceSelection(data == null ? "" : ArrayUtil.fromBytes(data));
        }
    }

    void insertBytes(byte[] data) {
        replaceSelection(ArrayUtil.fromBytes(data));
    }
}
