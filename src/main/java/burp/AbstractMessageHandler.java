package burp;

import java.net.UnknownHostException;

// Sends a request through an HttpConnection; a subclass adjusts the connection first.
abstract class AbstractMessageHandler
{
    protected final DialogOwner owner;
    protected final byte toolId;
    protected final ConfigContext config;
    protected final LogContext logger;
    private final HttpServiceRef target;

    AbstractMessageHandler(DialogOwner owner, byte toolId, ConfigContext config, LogContext log)
    {
        this.owner = owner;
        this.toolId = toolId;
        this.config = config;
        this.logger = log;
        this.target = null;
    }

    // A handler bound to one target, whatever service a send names.
    AbstractMessageHandler(String host, byte toolId, int port, boolean secure)
    {
        this.owner = null;
        this.toolId = toolId;
        this.config = null;
        this.logger = new LogContext();
        this.target = HttpServiceRef.create(host, port, secure);
    }

    public void prepareRequest(HttpConnection connection)
    {
        if (target != null)
        {
            connection.setHost(target.getHost());
            connection.setPort(target.getPort());
            connection.setSecure(target.isSecure());
        }
    }

    public HttpConnection send(HttpServiceRef service, byte[] request) throws UnknownHostException, SocketStreamException
    {
        return sendWithHandler(service, request, this);
    }

    protected HttpConnection sendWithHandler(HttpServiceRef service, byte[] request, AbstractMessageHandler handler) throws UnknownHostException, SocketStreamException
    {
        HttpConnection connection = new HttpConnection(service, request);
        handler.prepareRequest(connection);
        connection.send();
        return connection;
    }

    public ConfigContext getRequestSource()
    {
        return config;
    }
}
