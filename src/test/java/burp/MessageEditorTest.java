package burp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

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

    // The whole-body insertion point, its body kept Base64-encoded.
    @Test
    void wholeBodyPayloadReplacesOrAppendsThroughTheEncoder() {
        ContentEncoder base64 = new ContentEncoder() {
            public byte[] decode(byte[] data) {
                return Base64.getDecoder().decode(data);
            }

            public byte[] encode(byte[] data) {
                return Base64.getEncoder().encode(data);
            }
        };
        byte[] raw = bytes("POST / HTTP/1.1\r\n\r\nYWJj");
        int start = HeaderUtil.getBodyOffset(raw);
        ContentRewriter body = new ContentRewriter(null, raw, (byte) 13, (byte) 0, null, start, raw.length, base64);
        assertEquals("abc", body.toString());
        assertEquals("POST / HTTP/1.1\r\n\r\nWA==", text(body.buildRequest(bytes("X"), (byte) 0)));
        assertArrayEquals(new int[] {start, start + 4}, body.getOffsets(bytes("X"), (byte) 0));
        byte[] appended = body.buildRequest(bytes("de"), (byte) 1);
        assertEquals("POST / HTTP/1.1\r\n\r\nYWJjZGU=", text(appended));
        int[] at = body.getOffsets(bytes("de"), (byte) 1);
        assertEquals("ZGU=", text(Arrays.copyOfRange(appended, at[0], at[1])));
    }
}
