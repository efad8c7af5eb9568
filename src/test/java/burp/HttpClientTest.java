package burp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// The HTTP client against scripted servers on loopback ports the test opens.
@Timeout(20)
class HttpClientTest
{
    private ServerSocket server;
    private final AtomicInteger connections = new AtomicInteger();

    @AfterEach
    void close() throws IOException
    {
        server.close();
    }

    // Answers each connection with the next reply; null closes without a word. The socket stays open otherwise.
    private int serve(String... replies) throws IOException
    {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try
            {
                for (String reply : replies)
                {
                    Socket s = server.accept();
                    connections.incrementAndGet();
                    readHead(s.getInputStream());
                    if (reply == null)
                    {
                        s.close();
                        continue;
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    if (reply.startsWith("HTTP/1.0"))
                        s.close();
                }
            }
            catch (IOException e)
            {
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private static void readHead(InputStream in) throws IOException
    {
        int state = 0;
        while (state < 4)
        {
            int b = in.read();
            if (b < 0)
                return;
            state = (b == '\r' && state % 2 == 0) || (b == '\n' && state % 2 == 1) ? state + 1 : 0;
        }
    }

    private static String send(int port, String method) throws Exception
    {
        return send("127.0.0.1", port, method);
    }

    private static String send(String host, int port, String method) throws Exception
    {
        TargetDetails target = new TargetDetails()
        {
            public String host()
            {
                return host;
            }

            public int port()
            {
                return port;
            }

            public boolean secure()
            {
                return false;
            }
        };
        HeadRequestPreparer handler = new HeadRequestPreparer(null, null, target, new LogContext());
        byte[] request = (method + " / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
        HttpConnection connection = handler.send(HttpServiceRef.create("localhost.invalid", 1, false), request);
        return new String(connection.getResponse(), StandardCharsets.ISO_8859_1);
    }

    private static String body(String response)
    {
        return response.substring(response.indexOf("\r\n\r\n") + 4);
    }

    @Test
    void readsBodyByItsLengthWhileTheServerKeepsTheConnection() throws Exception
    {
        int port = serve("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nCache-Control: no-store\r\n\r\nhelloEXTRA");
        String response = send(port, "GET");
        assertTrue(response.startsWith("HTTP/1.1 200 OK\r\n"));
        assertEquals("hello", body(response));
    }

    @Test
    void connectsThroughTheHostnameTable() throws Exception
    {
        int port = serve("HTTP/1.1 200 OK\r\nContent-Length: 6\r\n\r\nmapped");
        HostListModel table = new HostListModel();
        table.addEntry(HostEntry.fromConfigString("1 example.test 127.0.0.1"));
        try
        {
            assertEquals("mapped", body(send("example.test", port, "GET")));
        }
        finally
        {
            table.removeEntry(0);
        }
    }

    @Test
    void readsToCloseWithoutFraming() throws Exception
    {
        int port = serve("HTTP/1.0 200 OK\r\nCache-Control: no-store\r\n\r\nuntil the end");
        assertEquals("until the end", body(send(port, "GET")));
    }

    @Test
    void headRequestGetsNoBody() throws Exception
    {
        int port = serve("HTTP/1.1 200 OK\r\nContent-Length: 50\r\n\r\n");
        assertEquals("", body(send(port, "HEAD")));
    }

    @Test
    void noContentStatusGetsNoBody() throws Exception
    {
        int port = serve("HTTP/1.1 204 No Content\r\nContent-Length: 50\r\n\r\n");
        String response = send(port, "GET");
        assertTrue(response.startsWith("HTTP/1.1 204"));
        assertEquals("", body(response));
    }

    @Test
    void interimContinueIsSkippedForTheFinalResponse() throws Exception
    {
        int port = serve("HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
        String response = send(port, "GET");
        assertTrue(response.startsWith("HTTP/1.1 200 OK\r\n"), response);
        assertEquals("ok", body(response));
    }

    @Test
    void retriesWhileTheResponseIsEmpty() throws Exception
    {
        int port = serve(null, null, "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
        RetryingConnectionSender sender = new RetryingConnectionSender(HttpServiceRef.create("127.0.0.1", port, false), 2, 10);
        HttpConnection connection = sender.send(HttpServiceRef.create("127.0.0.1", port, false),
                "GET / HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("ok", body(new String(connection.getResponse(), StandardCharsets.ISO_8859_1)));
        assertEquals(3, connections.get());
    }

    @Test
    void givesUpAfterItsRetries() throws Exception
    {
        int port = serve(null, null, "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
        RetryingConnectionSender sender = new RetryingConnectionSender(HttpServiceRef.create("127.0.0.1", port, false), 1, 10);
        HttpConnection connection = sender.send(HttpServiceRef.create("127.0.0.1", port, false),
                "GET / HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(0, connection.getResponse().length);
        assertEquals(2, connections.get());
    }

    // A reader whose headers call for a chunked body: the size lines go through the hex-pair decoder.
    private static class ChunkedReader extends HttpSocketBase
    {
        private final boolean rewrite;

        ChunkedReader(Socket s, boolean rewrite) throws IOException
        {
            super(s);
            this.rewrite = rewrite;
        }

        protected void parseHeaders()
        {
            readMode = 2;
        }

        protected void applyHeaders(int length)
        {
            if (rewrite)
                HeaderUtil.updateHeader(headers, "Transfer-Encoding:", false, "Content-Length: " + length, false, false);
        }

        protected void retryRequest()
        {
        }
    }

    private byte[] readChunked(boolean rewrite) throws Exception
    {
        int port = serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "5;x=y\r\nhello\r\n1A\r\nabcdefghijklmnopqrstuvwxyz\r\n0\r\nTrailer: t\r\n\r\nNEXT");
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port))
        {
            s.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes());
            return new ChunkedReader(s, rewrite).readResponse();
        }
    }

    @Test
    void dechunksWhenTheHeadersAreRewrittenToALength() throws Exception
    {
        String response = new String(readChunked(true), StandardCharsets.ISO_8859_1);
        assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 31\r\n\r\nhelloabcdefghijklmnopqrstuvwxyz", response);
    }

    @Test
    void keepsChunkedBytesAsSentOtherwise() throws Exception
    {
        String response = new String(readChunked(false), StandardCharsets.ISO_8859_1);
        assertTrue(response.endsWith("\r\n\r\n5;x=y\r\nhello\r\n1A\r\nabcdefghijklmnopqrstuvwxyz\r\n0\r\nTrailer: t\r\n\r\n"), response);
    }

    @Test
    void rejectsABadChunkSize() throws Exception
    {
        int port = serve("HTTP/1.1 200 OK\r\n\r\nzz\r\n");
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port))
        {
            s.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes());
            assertThrows(IOException.class, () -> new ChunkedReader(s, false).readResponse());
        }
    }
}
