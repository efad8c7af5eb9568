package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.EventQueue;
import java.io.File;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The proxy history, the request tabs and the issues, saved to a project file and opened in a new window.
class ProjectFileTest {
    @TempDir
    File dir;

    private static final ProgressCallback GO_ON = (done, detail) -> true;

    private static List<String> texts(MainPanel panel) {
        List<String> texts = new ArrayList<>();
        for (RequestTab tab : panel.repeater.items) {
            DoubleClickHandlerPanel view = (DoubleClickHandlerPanel) tab.getView();
            texts.add(view.requestArea.getText().split("\r?\n")[0] + " " + view.responseArea.getText().endsWith("plain"));
        }
        return texts;
    }

    @Test
    void savedProjectOpensInANewWindow() throws Exception {
        String email = "alice@mail." + ScannerTest.listedDomain();
        HttpServer site = ScannerTest.site("/a", "<p>" + email + "</p>", "/b", "plain");
        int port = site.getAddress().getPort();
        String base = "http://127.0.0.1:" + port;
        File project = new File(dir, "project");
        WindowOwner first = ScannerTest.start(new ConfigWriter(new File(dir, "first")));
        List<String> tabs;
        try {
            MainPanel panel = (MainPanel) first.getContentPane();
            ScannerTest.fetchThroughProxy(panel, base + "/a");
            ScannerTest.fetchThroughProxy(panel, base + "/b");
            RepeaterTabsTest.send(panel.repeater.getSelectedItem(), port, "GET", "/a");
            EventQueue.invokeAndWait(() -> panel.repeater.addItem(null, new byte[0], null));
            RepeaterTabsTest.send(panel.repeater.getSelectedItem(), port, "GET", "/b");
            tabs = texts(panel);
            // the proxy's and the tab's exchange with /a each raise the issue
            assertEquals(2, panel.issues.findEntries("/a").size());
            EventQueue.invokeAndWait(() -> {
                try {
                    panel.saveProject(project, GO_ON);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            EventQueue.invokeAndWait(first::dispose);
            site.stop(0);
        }

        WindowOwner second = ScannerTest.start(new ConfigWriter(new File(dir, "second")));
        try {
            MainPanel panel = (MainPanel) second.getContentPane();
            EventQueue.invokeAndWait(() -> {
                try {
                    panel.openProject(project, GO_ON);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            EventQueue.invokeAndWait(() -> {
            });
            List<HistoryItem> history = panel.proxyListener.history.getItems();
            assertEquals(List.of(base + "/a", base + "/b"), List.of(history.get(0).getUrl(), history.get(1).getUrl()));
            assertEquals(List.of("GET /a HTTP/1.1 false", "GET /b HTTP/1.1 true"), tabs);
            assertEquals(tabs, texts(panel));
            List<AuditIssueInfo> issues = new ArrayList<>(panel.issues.findEntries("/a"));
            assertEquals(2, issues.size());
            assertTrue(issues.get(0).getIssueDetail().contains(email));
            assertTrue(new String(issues.get(0).getMessages().get(0).getResponse(), StandardCharsets.ISO_8859_1).endsWith(email + "</p>"));

            // a file that is not a project file changes nothing
            File text = new File(dir, "notes.txt");
            Files.writeString(text.toPath(), "not a project");
            assertThrows(StreamCorruptedException.class, () -> panel.openProject(text, GO_ON));
            assertEquals(2, panel.proxyListener.history.getItems().size());
        } finally {
            EventQueue.invokeAndWait(second::dispose);
        }
    }
}
