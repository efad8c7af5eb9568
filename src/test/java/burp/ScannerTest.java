package burp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.EventQueue;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScannerTest {
    private final HttpServiceRef service = HttpServiceRef.create("localhost", 8080, false);

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    // A top-level domain from the extractor's own list, as the class decoded it.
    static String listedDomain() throws Exception {
        Field field = EmailExtractor.class.getDeclaredField("TOP_LEVEL_DOMAINS");
        field.setAccessible(true);
        return ((List<?>) field.get(null)).get(0).toString();
    }

    private List<AuditIssueInfo> passiveScan(ScannerConfig config, String requestExtra, String body) {
        PassiveActiveScanner scanner = new PassiveActiveScanner(null, config, null);
        byte[] request = bytes("GET /page HTTP/1.1\r\nHost: localhost\r\n" + requestExtra + "\r\n");
        byte[] response = bytes("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n\r\n" + body);
        return ScanContext.passiveScan(scanner, config, service, request, response);
    }

    @Test
    void emailsInResponseBecomeOneIssue() throws Exception {
        String tld = listedDomain();
        String fresh = "new@mail." + tld;
        String seen = "seen@mail." + tld;
        ScannerConfig config = new ScannerConfig();
        String last = "last@mail." + tld;
        String body = "<p>" + fresh + " " + seen + " other@mail.qqzzx</p><p>Write to " + last + ".</p>";
        List<AuditIssueInfo> issues = passiveScan(config, "From: " + seen + "\r\n", body);

        assertEquals(1, issues.size());
        AuditIssueInfo issue = issues.get(0);
        assertInstanceOf(EmailDisclosureIssue.class, issue);
        assertEquals("/page", issue.getPath());
        IssueMessage message = issue.getMessages().get(0);
        assertEquals(2, message.responseMarkers.size());
        int[] range = message.responseMarkers.get(0);
        assertEquals(fresh, new String(message.getResponse(), range[0], range[1] - range[0], StandardCharsets.ISO_8859_1));
        // an address that ends a sentence is found without its full stop
        range = message.responseMarkers.get(1);
        assertEquals(last, new String(message.getResponse(), range[0], range[1] - range[0], StandardCharsets.ISO_8859_1));
        assertEquals(issues, config.getIssues());
    }

    @Test
    void excludedAndAlreadySeenAddressesRaiseNothing() throws Exception {
        String tld = listedDomain();
        ScannerConfig config = new ScannerConfig();
        config.excludedEmails().setText("Skip@mail." + tld);
        assertTrue(passiveScan(config, "", "skip@mail." + tld).isEmpty());
        // an address sent to the host once is remembered for later responses
        passiveScan(config, "From: me@mail." + tld + "\r\n", "");
        assertTrue(passiveScan(config, "", "me@mail." + tld).isEmpty());
    }

    @Test
    void markupAttributeCheckRaisesHeaderIssue() {
        BaseRequest request = new BaseRequest(service, bytes("GET / HTTP/1.1\r\n\r\n"), bytes("HTTP/1.1 200 OK\r\n\r\n<a x=y>"), 5);
        ResponseBody response = request.responseInfos[0];
        response.statusCode = 200;
        response.sniffed = new SniffResult((short) 262, (short) 262, new TreeSet<>());
        Rule attribute = new Rule("", "value", 22, 25);
        response.elements = List.of(new Marker((byte) 0, 19, 26, null, new TagElement("", new Rule[]{attribute})));
        List<AuditIssueInfo> issues = new ArrayList<>();

        ResponseIssueChecker.scan(issues, request, request.bytes, request.responseBytes[0], response, 5);

        assertEquals(1, issues.size());
        HeaderIssue issue = (HeaderIssue) issues.get(0);
        assertEquals(0x10000, issue.data);
        assertArrayEquals(new int[]{22, 25}, issue.getMessages().get(0).responseMarkers.get(0));

        response.statusCode = 404;
        issues.clear();
        ResponseIssueChecker.scan(issues, request, request.bytes, request.responseBytes[0], response, 5);
        assertTrue(issues.isEmpty());
    }

    private BaseOption issue(String path, int severity, String... emails) {
        BaseRequest request = new BaseRequest(service, bytes("GET " + path + " HTTP/1.1\r\n\r\n"), bytes("HTTP/1.1 200 OK\r\n\r\nbody<&>"), 0);
        BaseOption issue = new EmailDisclosureIssue(request, request.addMarkers(null, List.of(new int[]{19, 23})), new TreeSet<>(List.of(emails)));
        issue.setSeverity((byte) severity);
        return issue;
    }

    @Test
    void htmlReportWrittenForIssues(@TempDir Path dir) throws Exception {
        // the two high issues are one group of a kind: each keeps its own detail
        List<AuditIssueInfo> issues = List.of(issue("/low", 2), issue("/high", 4, "one@a.test"), issue("/high2", 4, "two@a.test"));
        ReportOptions options = new ReportOptions();
        options.groupBy = 1;
        options.reportTitle = bytes("T<1>");
        File file = dir.resolve("report.html").toFile();
        List<Integer> progress = new ArrayList<>();
        boolean[] completed = new boolean[1];
        ReportCallbacks callbacks = percent -> progress.add(percent);
        ReportHandler handler = (out, ok, error) -> completed[0] = ok;

        new HtmlReport(options, file, issues, handler, callbacks).write(file);

        String report = Files.readString(file.toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(completed[0]);
        assertEquals(List.of(33, 66, 100), progress);
        assertTrue(report.contains("T&lt;1&gt;"));
        assertTrue(report.indexOf("/high") < report.indexOf("/low"));
        assertTrue(report.indexOf("[one@a.test]") < report.indexOf("[two@a.test]"));
        assertTrue(report.contains("body&lt;&amp;&gt;"));
    }

    @Test
    void searchFindsReferencesToTarget() {
        ExtensionListener stores = new ExtensionListener();
        SiteMapStore siteMap = stores.getSiteMapStore();
        ContentRow page = siteMap.create(new Location(service, bytes("/page")), (short) 0);
        String content = "HTTP/1.1 200 OK\r\n\r\n<a href=\"/Dir/file\"> <a href=\"/other\">";
        page.data.response = ByteArrayFactory.create(bytes(content));
        siteMap.add(page);
        DialogOwner owner = new DialogOwner() {
            public ConfigWriter getSettings() {
                return null;
            }

            public boolean isToolEnabled(byte tool) {
                return true;
            }

            public ExtensionListener getListener() {
                return stores;
            }

            public java.awt.Component getWindow() {
                return null;
            }
        };
        List<DelegatingRange> hits = new ArrayList<>();

        new ScanMatchHandler((source, hit) -> hits.add(hit), owner, new Location(service, bytes("/dir"))).registerHandlers();

        assertEquals(1, hits.size());
        int[] range = hits.get(0).getRanges().get(0);
        assertEquals("/Dir/file", content.substring(range[0], range[1]));
    }

    // A page fetched through the proxy listener of a started window.
    static String fetchThroughProxy(MainPanel panel, String url) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), panel.proxyListener.getPort()));
        try (InputStream in = new URL(url).openConnection(proxy).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    // A local site: each page is its own path's body, given as path=body pairs.
    static HttpServer site(String... pages) throws Exception {
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (int i = 0; i < pages.length; i += 2) {
            byte[] body = bytes(pages[i + 1]);
            site.createContext(pages[i], exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        site.start();
        return site;
    }

    // The window as the program starts it, its proxy listening on a free port.
    static WindowOwner start(ConfigWriter settings) throws Exception {
        settings.set("proxy.listener.port", "0");
        WindowOwner[] owner = new WindowOwner[1];
        EventQueue.invokeAndWait(() -> owner[0] = StartBurp.open(settings));
        return owner[0];
    }

    @Test
    void searchListsPagesFetchedThroughTheProxy(@TempDir Path dir) throws Exception {
        HttpServer site = site("/one", "<a href=\"/third\">", "/two", "<a href='third'>");
        WindowOwner owner = start(new ConfigWriter(dir.resolve("settings").toFile()));
        try {
            String base = "http://127.0.0.1:" + site.getAddress().getPort();
            fetchThroughProxy((MainPanel) owner.getContentPane(), base + "/one");
            fetchThroughProxy((MainPanel) owner.getContentPane(), base + "/two");
            List<String> hits = new ArrayList<>();

            new ScanMatchHandler((source, hit) -> hits.add(hit.toString()), owner, LinkExtractor.toLocation(base + "/third", null)).registerHandlers();

            assertEquals(List.of(base + "/one", base + "/two"), hits);
        } finally {
            EventQueue.invokeAndWait(owner::dispose);
            site.stop(0);
        }
    }

    // The first check box of the live scanning tab turns live active scanning on.
    static JCheckBox liveActiveBox(PassiveActiveScanner scanner) {
        JScrollPane tab = (JScrollPane) scanner.getScanComponents()[2].getComponent();
        JPanel groups = (JPanel) tab.getViewport().getView();
        return (JCheckBox) ((JPanel) groups.getComponent(0)).getComponent(0);
    }

    @Test
    void scannerOptionsSaveLoadAndReset() {
        Location url = new Location(service, bytes("/page"));
        PassiveActiveScanner first = new PassiveActiveScanner(null, new ScannerConfig(), null);
        assertFalse(first.isActiveScan(url));
        assertTrue(first.isPassiveScan(url));
        liveActiveBox(first).setSelected(true);
        // the first tab: the addresses that the e-mail check leaves out
        JScrollPane general = (JScrollPane) first.getScanComponents()[0].getComponent();
        ((JTextArea) general.getViewport().getView()).setText("one@a.test\ntwo@a.test");
        ConfigWriter settings = new ConfigWriter(null);
        first.saveSettings(settings);

        ScannerConfig config = new ScannerConfig();
        PassiveActiveScanner second = new PassiveActiveScanner(null, config, null);
        second.applySettings(settings);
        assertTrue(second.isActiveScan(url));
        assertTrue(second.isPassiveScan(url));
        assertTrue(config.excludedEmails().matches("two@a.test"));
        second.reset();
        assertFalse(second.isActiveScan(url));
        assertFalse(config.excludedEmails().matches("two@a.test"));
    }

    @Test
    void issueViewsListAnIssue() throws Exception {
        ScannerConfig config = new ScannerConfig();
        SplitMessageView view = new SplitMessageView(new ViewContext(config, null));
        AuditIssueInfo issue = issue("/shown", 3);

        config.addIssues(null, List.of(issue));
        SwingUtilities.invokeAndWait(() -> {
        });

        ResizableSplitPane split = (ResizableSplitPane) view.getComponent();
        JTable table = (JTable) ((JViewport) ((ScrollPanel) ((ResizableSplitPane) split.getRightComponent()).getTopComponent()).getViewport()).getView();
        assertEquals(1, table.getRowCount());
        assertEquals("/shown", table.getValueAt(0, 4));
        assertFalse(view.findEntries("/shown").isEmpty());
    }
}
