package burp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

// A spider run: fetches the queued rows through the HTTP client and hands each page to the worker.
class SpiderContext implements Session, SpiderMonitor, SessionConfig, Timeouts {
    private final SpiderController controller;
    private final SiteMapStore store;
    private final TaskWorker worker;
    private final BlockingQueue<ContentRow> queue = new LinkedBlockingQueue<ContentRow>();
    private volatile boolean active;
    private Thread fetcher;
    final SiteMapStore view;

    SpiderContext(SpiderController controller, SiteMapStore store) {
        this.controller = controller;
        this.store = store;
        this.view = store;
        this.worker = new TaskWorker(this, store);
    }

    SpiderMonitor getMonitor() {
        return this;
    }

    ExtensionOwner getOwner() {
        return controller.getHost();
    }

    boolean isUnrestricted() {
        return false;
    }

    // The start URL field, its button and the site map table.
    JComponent createPanel() {
        JTextField start = new JTextField(40);
        JButton go = new JButton("Spider");
        go.addActionListener(e -> {
            Location url = LinkExtractor.toLocation(start.getText().trim(), null);
            if (url != null) {
                controller.addScope(url);
                seed(url);
                controller.setEnabled(true);
            }
        });
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(start);
        top.add(go);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(top, BorderLayout.NORTH);
        panel.add(new JScrollPane(new JTable(store)), BorderLayout.CENTER);
        return panel;
    }

    // Queues a start location at depth 0.
    void seed(Location url) {
        ContentRow row = store.lookup(url, (short) 0);
        row.data.state = 1;
        store.save(row);
        schedule(row);
    }

    void schedule(ContentRow row) {
        queue.offer(row);
    }

    void submit(SourceReference reference) {
    }

    void notifyChanged(ContentRow row) {
        view.refresh((byte) 0, row);
    }

    byte classify(Location url, ResponseBody response, BufferSource message, Object options) {
        return 0;
    }

    public synchronized void start() {
        active = true;
        if (fetcher == null) {
            fetcher = new Thread(this::fetchLoop);
            fetcher.setDaemon(true);
            fetcher.start();
        }
    }

    public synchronized void stop() {
        active = false;
    }

    private void fetchLoop() {
        while (true) {
            try {
                ContentRow row = active ? queue.poll(500, TimeUnit.MILLISECONDS) : null;
                if (row == null) {
                    Thread.sleep(active ? 0 : 200);
                    continue;
                }
                HttpServiceRef service = row.target.getService();
                String path = ArrayUtil.fromBytes(row.target.getValue());
                byte[] request = ArrayUtil.toBytes("GET " + path + " HTTP/1.1\r\nHost: " + service.getHost() + ":" + service.getPort()
                        + "\r\nConnection: close\r\n\r\n");
                HttpConnection connection = new HttpConnection(service, request);
                connection.send();
                byte[] response = connection.getResponse();
                worker.enqueue(new CrawlTask(service, request, response, row.data.depth, true, null));
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // an unreachable page is skipped
            }
        }
    }

    public SessionConfig getSessionConfig() {
        return this;
    }

    public Object getTimeoutHandler() {
        return this;
    }

    public SessionConfig getStatus() {
        return this;
    }

    public boolean isActive() {
        return active;
    }

    public void setTimeout(long timeout, boolean turbo) {
        HttpConnection.readTimeout = (int) timeout;
    }

    public void setQueueSize(int size) {
        controller.setPendingCount(size);
    }

    public boolean isInScope(Location url, short depth) {
        return controller.isInScope(url, depth);
    }

    public boolean filterByType() {
        return false;
    }

    public boolean shouldRecord(LinkReference link, ContentRow entry) {
        return true;
    }

    public byte getSubmitMode() {
        return 0;
    }

    public boolean shouldSubmit(SourceReference reference) {
        return false;
    }

    public boolean isAnalysisEnabled() {
        return false;
    }

    public boolean isAnalysisActive() {
        return false;
    }

    public boolean matches(String filename) {
        return controller.isAllowed(filename);
    }
}
