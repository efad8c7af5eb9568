package burp;

import javax.swing.SwingUtilities;

// Sends a tab's request on its own thread and shows the response in the tab.
class RequestSendTask implements Runnable {
    private static final ThreadLocal<HttpServiceRef> target = new ThreadLocal<HttpServiceRef>();
    private final RequestTab item;
    private volatile boolean stopped;

    RequestSendTask(RequestTab item) {
        this.item = item;
    }

    static HttpServiceRef target() {
        return target.get();
    }

    void stop() {
        stopped = true;
    }

    public void run() {
        ItemView view = item.getView();
        HttpServiceRef service = view.getService();
        HistoryEntry entry = new HistoryEntry(service, view.getEncoded());
        SwingUtilities.invokeLater(() -> view.setBusy(true));
        String error = null;
        target.set(service);
        try {
            ExtensionCore core = item.getParent().core;
            HeadRequestPreparer store = item.getParent().getStore();
            // sent again while the response is empty: the controller's retry count, the scanner's retry delay
            byte[] response = new RetryingConnectionSender(service, core.getSource().getRetryCount(),
                    core.scannerConfig == null ? 0 : core.scannerConfig.getRetryDelay()) {
                public void prepareRequest(HttpConnection connection) {
                    store.prepareRequest(connection);
                }
            }.send(service, entry.getRequest()).getResponse();
            entry.setResponse(response);
            if (core.scanner != null)
                ScanContext.passiveScan(core.scanner, core.scannerConfig, service, entry.getRequest(), response);
        } catch (Exception e) {
            error = e.toString();
        } finally {
            target.remove();
        }
        String status = error;
        SwingUtilities.invokeLater(() -> {
            if (stopped)
                return;
            if (status == null) {
                item.bindRequest(entry);
                view.setEntry(entry);
                view.setEditable(true);
                item.updateRequest(entry);
            }
            view.setBusy(false);
            if (status != null)
                view.setStatus(status);
        });
    }
}
