package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SiteMapImportTest {
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void importPutsEntriesIntoSiteMap() {
        HttpServiceRef service = HttpServiceRef.create("127.0.0.1", 8080, false);
        HistoryEntry first = new HistoryEntry(service, bytes("GET /one HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n"));
        first.setResponse(bytes("HTTP/1.1 404 Not Found\r\nContent-Type: text/html\r\n\r\n<title>Gone</title>"));
        first.comment = "note";
        HistoryEntry second = new HistoryEntry(service, bytes("GET /two HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n"));
        SiteMapStore store = new SiteMapStore();

        new EntryUploadTask(new ImportController(null, store), new HistoryEntry[] {first, null, second}).run();

        assertEquals(2, store.getRows().length);
        ContentRow one = store.getRows()[0];
        assertEquals("http://127.0.0.1:8080/one", one.target.toString());
        assertEquals(404, one.data.statusCode);
        assertEquals("Gone", one.data.title);
        assertEquals("note", one.data.comment);
        assertEquals(2, one.data.origin);
        assertEquals(first.requestTime, one.data.requestTime);
        assertEquals("GET /one HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n", new String(one.data.request.getBytes(), StandardCharsets.ISO_8859_1));
        ContentRow two = store.getRows()[1];
        assertEquals("http://127.0.0.1:8080/two", two.target.toString());
        assertNull(two.data.response);
        assertEquals(0, two.data.statusCode);
    }
}
