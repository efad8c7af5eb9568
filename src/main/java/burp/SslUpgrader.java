package burp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslUpgrader {
    private final PassThroughRules passThroughRules;
    private final SocketRegistry registry;
    private final ClientConnection connection;
    private final HostOverride override;
    private String host;
    private int port;
    private SSLSocketFactory factory;
    private SSLSocket sslSocket;
    private static final byte[] preamble;
    private final static String[] messages;

    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes each literal with a five-value repeating key
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 121;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 45;
                break;
            case 3:
                key = 74;
                break;
            default:
                key = 78;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 121;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 45;
                break;
            case 3:
                key = 74;
                break;
            default:
                key = 78;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        decoded[1] = new String(chars).intern();
        messages = decoded;
        preamble = new byte[]{};
    }

    public SslUpgrader(PassThroughRules passThroughRules, SocketRegistry registry, ClientConnection connection, HostOverride override) {
        this.passThroughRules = passThroughRules;
        this.registry = registry;
        this.connection = connection;
        this.override = override;
    }

    void upgrade() throws ProxyException, IOException {
        readTarget();
        createSocketFactory();
        applyOverrides();
        writeHandshake();
        handoffIfMatched();
        wrapSocket();
        registerSocket();
    }

    private void registerSocket() {
        registry.register(sslSocket, host, port);
    }

    private void readTarget() throws TargetParseException {
        try {
            byte[] target = connection.getHistoryEntry().message.getTarget();
            int separator = ByteSearch.indexOfByteForward( target, (byte) ':', 0, target.length);
            host = Base64Codec.bytesToString(target, 0, separator + 1 - 1);
            port = Integer.parseInt(new String(target, separator + 1, target.length - (separator + 1)));
        } catch (Exception e) {
            throw new TargetParseException(messages[1], connection.getRequestBytes());
        }
    }

    private void createSocketFactory() throws ProxyException {
        factory = connection.getRegistry().factoryFor(host, port);
        if (factory == null) {
            throw new ProxyException(messages[0]);
        }
    }

    private void applyOverrides() {
        if (override.host != null) {
            host = override.host;
        }
        if (override.port != 0) {
            port = override.port;
        }
    }

    private void writeHandshake() throws IOException {
        OutputStream out = connection.getSocket().getOutputStream();

        out.write(preamble);
        out.flush();
    }

    private void handoffIfMatched() throws PassThroughException, IOException {
        if (passThroughRules.matches(host, port)) {
            Socket socket = connection.getSocket();
            throw new PassThroughException(socket, socket.getInputStream(), socket.getOutputStream(), host, port);
        }
    }

    private void wrapSocket() throws IOException {
        Socket socket = connection.getSocket();
        String hostName = socket.getInetAddress().getHostName();
        int localPort = socket.getLocalPort();
        sslSocket = (SSLSocket) factory.createSocket(socket, hostName, localPort, true);
        sslSocket.setUseClientMode(false);
    }
}
