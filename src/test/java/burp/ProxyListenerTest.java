package burp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.cert.X509Certificate;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

// Requests through the proxy listener to servers on loopback ports the test opens.
@Timeout(60)
class ProxyListenerTest
{
    @TempDir
    Path dir;
    private SocketRegistry proxy;

    @BeforeEach
    void start() throws IOException
    {
        proxy = new SocketRegistry(new File(dir.toFile(), "ca.p12"));
        proxy.start(0);
    }

    @AfterEach
    void stop()
    {
        proxy.stop();
    }

    private static String readAll(InputStream in) throws IOException
    {
        return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    // Posts a=1&b=2 through the proxy; returns what the upstream saw and what the client got back.
    private String[] postThroughProxy() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StringBuilder seen = new StringBuilder();
        server.createContext("/", exchange -> {
            seen.append(exchange.getRequestURI()).append(' ').append(new String(exchange.getRequestBody().readAllBytes()));
            byte[] body = "from upstream".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), proxy.getPort()))
        {
            int port = server.getAddress().getPort();
            client.getOutputStream().write(("POST http://127.0.0.1:" + port + "/path?q=1 HTTP/1.1\r\nHost: 127.0.0.1:" + port
                    + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: 7\r\n\r\na=1&b=2").getBytes(StandardCharsets.ISO_8859_1));
            String response = readAll(client.getInputStream());
            return new String[] { seen.toString(), response };
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    void forwardsAPlainRequestAndReturnsTheResponse() throws Exception
    {
        String[] result = postThroughProxy();
        assertTrue(result[1].startsWith("HTTP/1.1 200"), result[1]);
        assertTrue(result[1].endsWith("\r\n\r\nfrom upstream"), result[1]);
        assertEquals("/path?q=1 a=1&b=2", result[0]);
    }

    @Test
    void rewritesBodyParametersByAnEnabledRule() throws Exception
    {
        proxy.rewriters.add(new RegexBodyRewriter(true, "^1$", "42", true, null));
        assertEquals("/path?q=1 a=42&b=2", postThroughProxy()[0]);
    }

    // Waits for the held message's window, replaces from with to in it and picks the option.
    private static void answerHeldMessage(String from, String to, int option)
    {
        Thread t = new Thread(() -> {
            try
            {
                while (true)
                {
                    for (Window w : Window.getWindows())
                        if (w instanceof DialogWindow && w.isShowing())
                        {
                            SwingUtilities.invokeAndWait(() -> {
                                DialogWindow d = (DialogWindow) w;
                                JTextArea text = (JTextArea) ((JScrollPane) d.getContentPane().getComponent(0)).getViewport().getView();
                                text.setText(text.getText().replace(from, to));
                                ((JButton) ((JPanel) d.getContentPane().getComponent(1)).getComponent(option)).doClick();
                            });
                            return;
                        }
                    Thread.sleep(50);
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    void holdsAMatchingResponseUntilForwardedEditedOrDropped() throws Exception
    {
        InterceptRuleManager rules = new InterceptRuleManager();
        rules.addRule(new RegexHeaderRule(true, 0, 0, "."), false);
        proxy.rules = rules;
        assertTrue(postThroughProxy()[1].endsWith("from upstream"));
        rules.setInterceptResponses(true);
        answerHeldMessage("from upstream", "edited", 0);
        String forwarded = postThroughProxy()[1];
        assertTrue(forwarded.endsWith("\r\n\r\nedited") && forwarded.contains("Content-Length: 6\r\n"), forwarded);
        answerHeldMessage("", "", 1);
        assertEquals("", postThroughProxy()[1]);
    }

    @Test
    void exchangesFillTheHistoryAndSelectedRowsAreRemoved() throws Exception
    {
        proxy.history = new ItemHistory(new Context()
        {
            public State getState()
            {
                return () -> false;
            }

            public Tools getTools()
            {
                return null;
            }

            public Scope getScope()
            {
                return null;
            }
        });
        postThroughProxy();
        postThroughProxy();
        assertEquals(2, proxy.history.getItems().size());
        assertTrue(proxy.history.getItems().get(0).getUrl().matches("http://127\\.0\\.0\\.1:\\d+/path\\?q=1"), proxy.history.getItems().get(0).getUrl());
        TaskHost host = new TaskHost(proxy.history);
        HistoryItem second = proxy.history.getItems().get(1);
        SwingUtilities.invokeAndWait(() -> host.table.getValueAt(0, 2));
        for (int i = 0; i < 100 && host.addresses.get(proxy.history.getItems().get(0)).address == null; i++)
            Thread.sleep(50);
        assertEquals("127.0.0.1", host.addresses.get(proxy.history.getItems().get(0)).address);
        SwingUtilities.invokeAndWait(() -> {
            host.table.setRowSelectionInterval(0, 0);
            ((JButton) ((JPanel) host.getComponent(1)).getComponent(0)).doClick();
        });
        while (proxy.history.getItems().size() > 1)
            Thread.sleep(50);
        assertSame(second, proxy.history.getItems().get(0));
    }

    @Test
    void interceptsATunnelWithACertificateFromItsAuthority() throws Exception
    {
        // upstream TLS server, its certificate also made by the proxy's authority
        ServerSocket upstream = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        StringBuilder seen = new StringBuilder();
        Thread t = new Thread(() -> {
            try (Socket raw = upstream.accept())
            {
                SSLSocket s = (SSLSocket) proxy.factoryFor("127.0.0.1", 0).createSocket(raw, "127.0.0.1", raw.getPort(), true);
                s.setUseClientMode(false);
                InputStream in = s.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                while (!head.toString().endsWith("\r\n\r\n"))
                    head.write(in.read());
                seen.append(head.toString().split(" ")[1]);
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 6\r\n\r\nsecret".getBytes());
                s.getOutputStream().flush();
                s.close();
            }
            catch (IOException e)
            {
                seen.append(e);
            }
        });
        t.setDaemon(true);
        t.start();

        SSLContext trustAll = SSLContext.getInstance("TLS");
        X509Certificate[] presented = new X509Certificate[1];
        trustAll.init(null, new TrustManager[] { new X509TrustManager()
        {
            public void checkClientTrusted(X509Certificate[] c, String a)
            {
            }

            public void checkServerTrusted(X509Certificate[] c, String a)
            {
                presented[0] = c[0];
            }

            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        } }, null);
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), proxy.getPort()))
        {
            int port = upstream.getLocalPort();
            // the CONNECT reply is a hidden (empty) constant: start TLS straight after the request
            client.getOutputStream().write(("CONNECT 127.0.0.1:" + port + " HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\n\r\n").getBytes());
            SSLSocket tls = (SSLSocket) trustAll.getSocketFactory().createSocket(client, "127.0.0.1", port, true);
            tls.getOutputStream().write("GET /inside HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes());
            tls.getOutputStream().flush();
            String response = readAll(tls.getInputStream());
            assertTrue(response.endsWith("\r\n\r\nsecret"), response);
            assertEquals("/inside", seen.toString());
            assertEquals(proxy.getAuthority().getSubjectX500Principal(), presented[0].getIssuerX500Principal());
        }
        finally
        {
            upstream.close();
        }
    }
}
