package burp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectableChannel;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The proxy listener: accepts clients on a loopback port, sends each request
 * on through the HTTP client and writes the response back. Sockets upgraded
 * to TLS inside a CONNECT tunnel are registered here and served the same way.
 * Server certificates are signed by a CA kept in caFile.
 */
class SocketRegistry implements Runnable
{
    private static final char[] STORE_PASSWORD = new char[0];
    private static final String PORT_KEY = "proxy.listener.port";
    private static final int DEFAULT_PORT = 8080;

    final PassThroughRules passThroughRules = new PassThroughRules();
    final HostOverride override = new HostOverride();
    private final File caFile;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    volatile ItemHistory history;
    // the history store that searches run over, beside the history table
    volatile SiteMapStore historyStore;
    volatile InterceptRuleManager rules;
    volatile PassiveActiveScanner scanner;
    volatile ScannerConfig scannerConfig;
    final List<RegexBodyRewriter> rewriters = new CopyOnWriteArrayList<RegexBodyRewriter>();
    private final Map<String, SSLSocketFactory> factories = new HashMap<String, SSLSocketFactory>();
    private PrivateKey caKey;
    private X509Certificate caCert;
    private KeyPair hostKeys;
    private volatile ServerSocket server;

    SocketRegistry(File caFile)
    {
        this.caFile = caFile;
    }

    // Starts listening on the port kept in the settings.
    void load(ConfigWriter config)
    {
        String port = config.get(PORT_KEY);
        try
        {
            start(port == null ? DEFAULT_PORT : Integer.parseInt(port));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    void save(ConfigWriter config)
    {
        if (server != null)
            config.set(PORT_KEY, Integer.toString(getPort()));
    }

    // The port field and the running switch for the Proxy tab.
    JComponent getComponent()
    {
        JTextField port = new JTextField(Integer.toString(server == null ? DEFAULT_PORT : getPort()), 6);
        JCheckBox running = new JCheckBox("", server != null);
        java.awt.event.ActionListener apply = e -> {
            try
            {
                if (running.isSelected())
                    start(Integer.parseInt(port.getText().trim()));
                else
                    stop();
            }
            catch (Exception x)
            {
                running.setSelected(false);
                ErrorLogger.log(x);
            }
        };
        port.addActionListener(apply);
        running.addActionListener(apply);
        JTextField match = new JTextField(12);
        JTextField replace = new JTextField(12);
        replace.addActionListener(e -> {
            try
            {
                rewriters.add(new RegexBodyRewriter(true, match.getText(), replace.getText(), true, null));
                match.setText("");
                replace.setText("");
            }
            catch (Exception x)
            {
                ErrorLogger.log(x);
            }
        });
        JPanel panel = new JPanel();
        panel.add(running);
        panel.add(port);
        panel.add(match);
        panel.add(replace);
        return panel;
    }

    synchronized void start(int port) throws IOException
    {
        stop();
        ServerSocket s = new ServerSocket();
        s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server = s;
        pool.execute(this);
    }

    synchronized void stop()
    {
        try
        {
            if (server != null)
                server.close();
        }
        catch (IOException e)
        {
        }
        server = null;
    }

    int getPort()
    {
        ServerSocket s = server;
        return s == null ? 0 : s.getLocalPort();
    }

    public void run()
    {
        ServerSocket s = server;
        while (s != null && !s.isClosed())
        {
            try
            {
                Socket client = s.accept();
                pool.execute(() -> serve(client, null));
            }
            catch (IOException e)
            {
                // closed by stop()
            }
        }
    }

    void register(SSLSocket socket, String host, int port)
    {
        serve(socket, HttpServiceRef.create(host, port, true));
    }

    // Runs a read callback; the sockets here block, so it is ready at once.
    void register(SelectableChannel channel, boolean forWrite, ResponseCallback callback)
    {
        pool.execute(callback);
    }

    SocketRegistry getDispatcher()
    {
        return this;
    }

    SocketRegistry getSelector()
    {
        return this;
    }

    // One request per client connection; a CONNECT is upgraded and its tunnel served in turn.
    private void serve(Socket client, HttpServiceRef tunnel)
    {
        try
        {
            byte[] request = ClientConnection.readRequest(client.getInputStream());
            if (request == null)
                return;
            String[] line = new String(request, 0, Math.max(HeaderUtil.getBodyOffset(request), 0), StandardCharsets.ISO_8859_1).split("[ \r\n]", 3);
            if (tunnel == null && line[0].equals("CONNECT"))
            {
                HttpConnection target = new HttpConnection(authority(line[1], false), request, this);
                HistoryItem entry = new HistoryItem(0, null, null, null);
                entry.message = target;
                try
                {
                    new SslUpgrader(passThroughRules, this, new ClientConnection(client, request, this, entry), override).upgrade();
                }
                catch (PassThroughException passThrough)
                {
                    relay(passThrough);
                }
                return;
            }
            HttpServiceRef service = tunnel;
            if (service == null)
            {
                int scheme = line[1].indexOf("://");
                int path = line[1].indexOf('/', scheme + 3);
                service = authority(line[1].substring(scheme + 3, path < 0 ? line[1].length() : path), line[1].startsWith("https"));
                String origin = path < 0 ? "/" : line[1].substring(path);
                int cut = line[0].length() + 1 + line[1].length();
                byte[] rest = new byte[request.length - cut];
                System.arraycopy(request, cut, rest, 0, rest.length);
                request = concat((line[0] + " " + origin).getBytes(StandardCharsets.ISO_8859_1), rest);
            }
            byte[] sent = hold(true, rewrite(request));
            if (sent == null)
                return;
            HttpConnection connection = new HttpConnection(service, sent, this);
            connection.setHeadRequest(line[0].equals("HEAD"));
            connection.send();
            ItemHistory items = history;
            if (items != null)
                items.createItem(0, null, null, null).message = connection;
            SiteMapStore store = historyStore;
            if (store != null)
            {
                ContentRow row = store.create(new Location(service, BaseRequest.pathOf(sent)), (short) 0);
                row.data.response = ByteArrayFactory.create(connection.getResponse());
                store.add(row);
            }
            if (scanner != null)
                ScanContext.passiveScan(scanner, scannerConfig, service, sent, connection.getResponse());
            byte[] response = hold(false, connection.getResponse());
            if (response == null)
                return;
            OutputStream out = client.getOutputStream();
            out.write(response);
            out.flush();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        finally
        {
            try
            {
                client.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    // With interception on and a rule matching, shows the message and waits: null when dropped, else the message forwarded.
    private byte[] hold(boolean request, byte[] message)
    {
        InterceptRuleManager ruleManager = rules;
        if (ruleManager == null || message == null || !ruleManager.matches(request, message))
            return message;
        String shown = new String(message, StandardCharsets.ISO_8859_1);
        DialogResult answer = DialogPrompter.ask(null, new DialogMessage(shown, new String[] { "Forward", "Drop" }, false, false));
        if (answer != null && answer.choice == 1)
            return null;
        if (answer == null || answer.text == null || answer.text.equals(shown))
            return message;
        return HeaderUtil.fixLength(answer.text.getBytes(StandardCharsets.ISO_8859_1));
    }

    // Applies the enabled body rules to the request's body parameters.
    private byte[] rewrite(byte[] request)
    {
        ByteHolder message = new ByteHolder(request);
        for (RegexBodyRewriter rule : rewriters)
            message = rule.rewriteBody(message);
        return message.getData() == request ? request : HeaderUtil.fixLength(message.getData());
    }

    private static HttpServiceRef authority(String hostPort, boolean secure)
    {
        int colon = hostPort.lastIndexOf(':');
        if (colon < 0 || hostPort.endsWith("]"))
            return HttpServiceRef.create(hostPort, secure ? 443 : 80, secure);
        return HttpServiceRef.create(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)), secure);
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    // Copies bytes both ways between the client and the pass-through target until either side closes.
    private void relay(PassThroughException passThrough) throws IOException
    {
        try (Socket upstream = new Socket())
        {
            InetAddress address = HostListModel.findAddress(passThrough.host);
            upstream.connect(new InetSocketAddress(address != null ? address : InetAddress.getByName(passThrough.host), passThrough.port), HttpConnection.connectTimeout);
            pool.execute(() -> copy(passThrough.in, upstream));
            copyStream(upstream.getInputStream(), passThrough.out);
        }
    }

    private static void copy(InputStream in, Socket to)
    {
        try
        {
            copyStream(in, to.getOutputStream());
            to.shutdownOutput();
        }
        catch (IOException e)
        {
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    // A server certificate for host, signed by the program's CA; null when none can be made.
    synchronized SSLSocketFactory factoryFor(String host, int port)
    {
        SSLSocketFactory factory = factories.get(host);
        if (factory != null)
            return factory;
        try
        {
            loadAuthority();
            if (hostKeys == null)
                hostKeys = newKeys();
            GeneralName name = host.matches("[0-9.]+|.*:.*") ? new GeneralName(GeneralName.iPAddress, host) : new GeneralName(GeneralName.dNSName, host);
            JcaX509v3CertificateBuilder builder = builder(caCert, new X500Name("CN=" + host), hostKeys);
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(name));
            X509Certificate cert = sign(builder, caKey);
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("host", hostKeys.getPrivate(), STORE_PASSWORD, new Certificate[] { cert, caCert });
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            factory = context.getSocketFactory();
            factories.put(host, factory);
            return factory;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    X509Certificate getAuthority() throws Exception
    {
        loadAuthority();
        return caCert;
    }

    // The CA is made once and kept in caFile.
    private synchronized void loadAuthority() throws Exception
    {
        if (caCert != null)
            return;
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (caFile.exists())
        {
            try (InputStream in = new FileInputStream(caFile))
            {
                store.load(in, STORE_PASSWORD);
            }
            caKey = (PrivateKey) store.getKey("ca", STORE_PASSWORD);
            caCert = (X509Certificate) store.getCertificate("ca");
            return;
        }
        KeyPair keys = newKeys();
        JcaX509v3CertificateBuilder builder = builder(null, new X500Name("CN=Proxy CA"), keys);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        caKey = keys.getPrivate();
        caCert = sign(builder, caKey);
        store.load(null, null);
        store.setKeyEntry("ca", caKey, STORE_PASSWORD, new Certificate[] { caCert });
        try (OutputStream out = new FileOutputStream(caFile))
        {
            store.store(out, STORE_PASSWORD);
        }
    }

    private static KeyPair newKeys() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static JcaX509v3CertificateBuilder builder(X509Certificate issuer, X500Name subject, KeyPair keys)
    {
        long now = System.currentTimeMillis();
        X500Name issuerName = issuer == null ? subject : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
        return new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(System.nanoTime()), new Date(now - 86400000L),
                new Date(now + 3650L * 86400000L), subject, keys.getPublic());
    }

    private static X509Certificate sign(JcaX509v3CertificateBuilder builder, PrivateKey key) throws Exception
    {
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(key)));
    }
}
