/*
 * Clipboard actions on a CounterHolder: copy the selected text, cut it by copying and then
 * replacing the selection with null, and insert clipboard text as bytes. The copy and cut actions
 * do nothing when there is no selection, and the insert does nothing when the clipboard text is
 * null or empty.
 */
package burp;

import java.io.ByteArrayOutputStream;

class TextFlusher {
    static void flushText(CounterHolder holder) {
        String text = holder.getSelectedText();
        if (text == null) {
            return;
        }
        ClipboardHelper.copy(text);
    }

    static void flushAndClear(CounterHolder holder) {
        String text = holder.getSelectedText();
        if (text == null) {
            return;
        }
        ClipboardHelper.copy(text);
        holder.replaceSelection((byte[])null);
    }

    static void writeNormalizedText(CounterHolder holder, boolean selection) {
        int guard = CounterHolder.loopGuard;
        String text = ClipboardHelper.getText(selection);
        if (text == null || text.length() == 0) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Only the low eight bits of each char are written, so characters above 0xFF do not keep
        // their value.
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            // A '\n' that follows '\r' is kept as it is, while a bare '\n' is replaced by the
            // first two bytes of LINE_BREAK. So "a\r\nb" is unchanged and "a\nb" gets the two-byte
            // break.
            if (ch == '\n' && (i == 0 || text.charAt(i - 1) != '\r')) {
                stream.write(EditorConstants.LINE_BREAK, 0, 2);
                if (guard != 0) {
                    stream.write(ch);
                }
            } else {
                stream.write(ch);
            }
            if (guard != 0) {
                break;
            }
        }
        holder.insertBytes(stream.toByteArray());
    }
}
