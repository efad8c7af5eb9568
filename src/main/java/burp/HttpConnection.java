package burp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

// One request sent to a host and the response read back.
public class HttpConnection
{
    static int connectTimeout = 10000;
    static int readTimeout = 30000;
    private static SSLSocketFactory tlsFactory;

    private String host;
    private int port;
    private boolean secure;
    private byte[] request;
    private byte[] response;
    private boolean headRequest;
    private Socket socket;
    private SocketRegistry manager;
    private volatile boolean closed;

    HttpConnection(HttpServiceRef service, byte[] request)
    {
        this.host = service.getHost();
        this.port = service.getPort();
        this.secure = service.isSecure();
        this.request = request;
    }

    HttpConnection(HttpServiceRef service, byte[] request, SocketRegistry manager)
    {
        this(service, request);
        this.manager = manager;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public byte[] getRequestBytes()
    {
        return request;
    }

    public void setHeadRequest(boolean headRequest)
    {
        this.headRequest = headRequest;
    }

    // The whole response as read (status line, headers, body); empty when none came.
    public byte[] getResponse()
    {
        return response;
    }

    void setResponse(byte[] response)
    {
        this.response = response;
    }

    HttpServiceRef getService()
    {
        return HttpServiceRef.create(host, port, secure);
    }

    // "host:port" of the exchange's target.
    byte[] getTarget()
    {
        return (host + ":" + port).getBytes(StandardCharsets.ISO_8859_1);
    }

    public boolean isClosed()
    {
        return closed;
    }

    SocketRegistry getManager()
    {
        return manager;
    }

    SocketChannel getChannel()
    {
        return socket == null ? null : socket.getChannel();
    }

    // Connects (hostname table first), writes the request and reads the whole response.
    void send() throws UnknownHostException, SocketStreamException
    {
        InetAddress address = HostListModel.findAddress(host);
        if (address == null)
            address = InetAddress.getByName(host);
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), connectTimeout);
            if (secure)
                socket = tlsFactory().createSocket(socket, host, port, true);
            OutputStream out = socket.getOutputStream();
            out.write(request);
            out.flush();
            HttpResponseReader reader = new HttpResponseReader(this, socket, connectTimeout, readTimeout, headRequest);
            response = reader.readResponse();
        }
        catch (IOException e)
        {
            if (closed)
                response = new byte[0];
            else
                throw new SocketStreamException(e);
        }
        finally
        {
            close();
        }
    }

    void close()
    {
        closed = true;
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
        }
    }

    // The tool talks to any server, whatever its certificate.
    private static synchronized SSLSocketFactory tlsFactory() throws IOException
    {
        if (tlsFactory == null)
        {
            try
            {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new X509TrustManager()
                {
                    public void checkClientTrusted(X509Certificate[] chain, String type)
                    {
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String type)
                    {
                    }

                    public X509Certificate[] getAcceptedIssuers()
                    {
                        return new X509Certificate[0];
                    }
                } }, new SecureRandom());
                tlsFactory = context.getSocketFactory();
            }
            catch (Exception e)
            {
                throw new IOException(e);
            }
        }
        return tlsFactory;
    }

    /**
     * The request as it will be sent: a body's length header is set to the
     * body's real length.
     */
    static byte[] build(byte[] request, RequestConfig options, Object flags, Object target, boolean known)
    {
        return HeaderUtil.fixLength(request);
    }
}
