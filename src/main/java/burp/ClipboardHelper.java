package burp;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

// The system clipboard, or the selection clipboard when asked and there is one.
class ClipboardHelper {
    static void copy(String text) {
        StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    static String getText(boolean selection) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = selection && toolkit.getSystemSelection() != null ? toolkit.getSystemSelection() : toolkit.getSystemClipboard();
        try {
            return (String) clipboard.getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return null;
        }
    }
}
