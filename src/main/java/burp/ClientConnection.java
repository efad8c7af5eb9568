package burp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

// One request that a proxy client sent on an accepted socket.
class ClientConnection
{
    private final Socket socket;
    private final byte[] request;
    private final SocketRegistry registry;
    private final HistoryItem entry;

    ClientConnection(Socket socket, byte[] request, SocketRegistry registry, HistoryItem entry)
    {
        this.socket = socket;
        this.request = request;
        this.registry = registry;
        this.entry = entry;
    }

    Socket getSocket()
    {
        return socket;
    }

    byte[] getRequestBytes()
    {
        return request;
    }

    SocketRegistry getRegistry()
    {
        return registry;
    }

    HistoryItem getHistoryEntry()
    {
        return entry;
    }

    // Headers up to the blank line, then a body of the stated length; null at end of stream.
    static byte[] readRequest(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        int b;
        while ((b = in.read()) != -1)
        {
            if (out.size() == 0 && (b == '\r' || b == '\n'))
                continue;
            out.write(b);
            if (b == '\n' && HeaderUtil.getBodyOffset(out.toByteArray()) > 0)
                break;
        }
        if (b == -1)
            return null;
        byte[] head = out.toByteArray();
        String[] lines = new String(head, StandardCharsets.ISO_8859_1).split("\r?\n");
        String length = HeaderUtil.findHeader(java.util.Arrays.asList(lines), "Content-Length:", false);
        int remaining = length == null ? 0 : Integer.parseInt(length.substring(length.indexOf(':') + 1).trim());
        byte[] buf = new byte[8192];
        while (remaining > 0)
        {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0)
                throw new IOException("request body cut short");
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
