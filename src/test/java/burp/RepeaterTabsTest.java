package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The request tabs as the program builds them, sending to a local server.
class RepeaterTabsTest {
    private static HttpServer server;
    private static int port;
    private static final AtomicInteger flaky = new AtomicInteger();

    @TempDir
    File dir;

    @BeforeAll
    static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/len", ex -> reply(ex, "hello"));
        server.createContext("/none", ex -> {
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.createContext("/flaky", ex -> {
            if (flaky.getAndIncrement() == 0)
                throw new IOException("closed with no reply");
            reply(ex, "again");
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.sendResponseHeaders(200, bytes.length);
        if (!"HEAD".equals(ex.getRequestMethod()))
            ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static RequestTabList newList(ConfigWriter settings) {
        WindowOwner owner = new WindowOwner(settings);
        ExtensionController controller = new ExtensionController(owner);
        controller.initialize();
        return new RequestTabList(owner, new ExtensionCore(controller, owner), owner.getListener());
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    private static String send(RequestTab item, String method, String path) throws Exception {
        return send(item, port, method, path);
    }

    // Types the request into the tab, presses Send and waits for the response to be shown.
    static String send(RequestTab item, int port, String method, String path) throws Exception {
        DoubleClickHandlerPanel view = (DoubleClickHandlerPanel) item.getView();
        int before = item.getRequestCount();
        onEdt(() -> {
            view.hostField.setText("127.0.0.1");
            view.portField.setText(Integer.toString(port));
            view.requestArea.setText(method + " " + path + " HTTP/1.1\nHost: 127.0.0.1\n\n");
            view.sendButton.doClick();
            return null;
        });
        long end = System.currentTimeMillis() + 10000;
        while (onEdt(() -> item.getRequestCount()) == before)
            assertTrue(System.currentTimeMillis() < end, "no response for " + method + " " + path);
        return response(view);
    }

    private static String response(DoubleClickHandlerPanel view) throws Exception {
        return onEdt(() -> view.responseArea.getText());
    }

    @Test
    void sendsFromTabsAndMovesThroughHistory() throws Exception {
        RequestTabList list = newList(new ConfigWriter(new File(dir, "s.properties")));
        list.reset();
        list.initialize();
        RequestTab first = list.getSelectedItem();
        String length = send(first, "GET", "/len");
        assertTrue(length.startsWith("HTTP/1.1 200") && length.endsWith("hello"), length);
        String head = send(first, "HEAD", "/len");
        assertTrue(head.startsWith("HTTP/1.1 200") && head.endsWith("\r\n\r\n"), head);
        assertTrue(send(first, "GET", "/none").startsWith("HTTP/1.1 204"));

        DoubleClickHandlerPanel view = (DoubleClickHandlerPanel) first.getView();
        onEdt(() -> {
            view.backButton.doClick();
            view.backButton.doClick();
            return null;
        });
        assertTrue(response(view).endsWith("hello"));
        onEdt(() -> {
            view.forwardButton.doClick();
            return null;
        });
        assertEquals(head, response(view));
        onEdt(() -> {
            view.forwardButton.doClick();
            view.historyList.setSelectedIndex(1);
            MouseEvent click = new MouseEvent(view.historyList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false);
            for (MouseListener listener : view.historyList.getMouseListeners())
                if (listener instanceof DoubleClickListener)
                    listener.mouseClicked(click);
            return null;
        });
        assertTrue(response(view).endsWith("hello"));

        // a second tab keeps its own history
        onEdt(() -> {
            ((DefaultItemModel) list.model).setSelectedIndex(1);
            return null;
        });
        RequestTab second = list.getSelectedItem();
        assertTrue(second != first);
        assertTrue(send(second, "GET", "/len").endsWith("hello"));
        assertEquals(1, second.getRequestCount());
        assertEquals(3, first.getRequestCount());
    }

    @Test
    void sendsAgainWhileTheResponseIsEmpty() throws Exception {
        WindowOwner owner = new WindowOwner(new ConfigWriter(new File(dir, "r.properties")));
        ExtensionController controller = new ExtensionController(owner);
        controller.initialize();
        controller.setRetryCount(1);
        RequestTabList list = new RequestTabList(owner, new ExtensionCore(controller, owner), owner.getListener());
        list.reset();
        list.initialize();
        assertTrue(send(list.getSelectedItem(), "GET", "/flaky").endsWith("again"));
        assertEquals(2, flaky.get());
    }

    @Test
    void tabIsSavedAndRestoredWithTheSettings() throws Exception {
        File file = new File(dir, "settings.properties");
        ConfigWriter settings = new ConfigWriter(file);
        RequestTabList list = newList(settings);
        list.reset();
        list.initialize();
        String request = "GET /saved HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n";
        onEdt(() -> {
            ((DoubleClickHandlerPanel) list.getSelectedItem().getView()).requestArea.setText(request);
            return null;
        });
        list.restoreSelected(settings);
        settings.save();

        ConfigWriter reread = new ConfigWriter(file);
        RequestTabList restored = newList(reread);
        restored.initialize();
        restored.restoreItems(reread);
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            f.add(restored.model.getComponent());
            f.pack();
            return f;
        });
        assertEquals(2, onEdt(() -> ((DefaultItemModel) restored.model).getTabCount()));
        assertEquals(request, new String(restored.getSelectedItem().getView().getEncoded(), StandardCharsets.ISO_8859_1));

        onEdt(() -> {
            restored.reset();
            return null;
        });
        assertEquals(2, onEdt(() -> ((DefaultItemModel) restored.model).getTabCount()));
        assertEquals(0, restored.getSelectedItem().getView().getEncoded().length);
        frame.dispose();
    }
}
