package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MessageEditorTest {
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    void formatButtonReindentsMarkupBody() {
        byte[] raw = bytes("POST / HTTP/1.1\r\n\r\n<a><!-- c --><b x=\"1\">t</b><c/></a>");
        int head = HeaderUtil.getBodyOffset(raw);
        MessageEditorTab tab = new MessageEditorTab(null, true, (byte) 0);
        tab.setContent(raw, head, ContentFormatter.parse(raw, head, raw.length - head, (byte) 0));
        MessageEditorTab.onFormatAction(tab, null);
        assertEquals("POST / HTTP/1.1\r\n\r\n<a>\r\n  <!-- c -->\r\n  <b x=\"1\">t</b>\r\n  <c/>\r\n</a>", text(tab.getData()));
    }

    // Needs a display for the system clipboard.
    @Test
    void clipboardCutCopyAndPasteLineBreaks() {
        CounterHolder editor = new CounterHolder();
        editor.setText("keep CUT");
        editor.select(5, 8);
        TextFlusher.flushAndClear(editor);
        assertEquals("CUT", ClipboardHelper.getText(false));
        assertEquals("keep ", editor.getText());

        ClipboardHelper.copy("\na\nb\r\nc");
        TextFlusher.writeNormalizedText(editor, false);
        assertEquals("keep \r\na\r\nb\r\nc", editor.getText());

        editor.select(0, 4);
        TextFlusher.flushText(editor);
        assertEquals("keep", ClipboardHelper.getText(false));
    }

    @Test
    void copyAsTextHasBodyAndTarget() {
        byte[] raw = bytes("POST /x HTTP/1.1\r\nHost: 127.0.0.1\r\nCookie: s=1; t=2\r\n\r\na=\"1\"\\");
        RequestData request = RequestParser.parseRequest(HttpServiceRef.create("127.0.0.1", 8080, false), raw, (byte) 1);
        String out = MessageFormatter.format(request, raw);
        assertTrue(out.contains("a=\\\"1\\\"\\\\"), out);
        assertTrue(out.endsWith("http://127.0.0.1:8080/x"), out);
    }
}
