package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class SpiderCrawlTest {
    private HttpServer site;
    private HttpServer other;

    // /p0 links to /p1 ... /p7 in a chain, and to a page on another (out of scope) service.
    private static HttpServer serve(int outPort) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int n = path.startsWith("/p") ? Integer.parseInt(path.substring(2)) : 0;
            String html = "<html><head><title> Page " + n + " </title></head><body><a href=\"p" + (n + 1) + "\">next</a>"
                    + (outPort > 0 ? "<a href='http://127.0.0.1:" + outPort + "/away'>out</a>" : "") + "</body></html>";
            byte[] body = html.getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @AfterEach
    void stop() {
        site.stop(0);
        other.stop(0);
    }

    private static ContentRow find(SiteMapStore store, String url) {
        for (ContentRow row : store.getRows()) {
            if (row.target.toString().equals(url)) {
                return row;
            }
        }
        return null;
    }

    @Test
    void crawlFillsSiteMapWithinScopeAndDepth() throws Exception {
        other = serve(0);
        site = serve(other.getAddress().getPort());
        String base = "http://127.0.0.1:" + site.getAddress().getPort();
        SpiderController spider = new SpiderController(null, null);
        SiteMapStore store = new SiteMapStore();
        SpiderContext crawl = new SpiderContext(spider, store);
        spider.setSession(crawl);
        Location start = LinkExtractor.toLocation(base + "/p0", null);
        spider.addScope(start);
        crawl.seed(start);
        spider.setEnabled(true);

        long deadline = System.currentTimeMillis() + 15000;
        ContentRow last;
        while (((last = find(store, base + "/p6")) == null || find(store, base + "/p5").data.state != 2)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        spider.stop();
        for (int n = 0; n <= 5; n++) {
            ContentRow row = find(store, base + "/p" + n);
            assertNotNull(row, "p" + n);
            assertEquals(2, row.data.state);
            assertEquals(200, row.data.statusCode);
            assertEquals("Page " + n, row.data.title);
            assertEquals(n, row.data.depth);
        }
        // beyond the default maximum depth of 5: recorded but never fetched
        assertNotNull(last);
        assertEquals(0, last.data.state);
        assertEquals(base + "/p5", last.data.referrer.toString());
        assertEquals(null, find(store, base + "/p7"));
        for (ContentRow row : store.getRows()) {
            assertFalse(row.target.toString().contains("/away"), "out of scope: " + row);
        }
        assertEquals(7, store.getRowCount());
        assertTrue(store.getValueAt(0, 2) instanceof String);
    }
}
