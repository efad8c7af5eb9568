package burp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

// Tells the listener to relay the client's bytes to host:port untouched.
class PassThroughException extends ProxyException
{
    final Socket socket;
    final InputStream in;
    final OutputStream out;
    final String host;
    final int port;

    PassThroughException(Socket socket, InputStream in, OutputStream out, String host, int port)
    {
        super(host + ":" + port);
        this.socket = socket;
        this.in = in;
        this.out = out;
        this.host = host;
        this.port = port;
    }
}
