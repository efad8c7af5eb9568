package burp;

// The request tabs' options; the target is that of the request being sent.
class DefaultItemListener implements ItemListener {
    private final RequestConfig settings = new RequestConfig();

    DefaultItemListener(RequestTabList list) {
    }

    public RequestConfig getSettings() {
        return settings;
    }

    public void readSelection(ConfigWriter writer) {
    }

    public void readItems(ConfigWriter reader) {
    }

    public void clear() {
    }

    public String host() {
        return RequestSendTask.target().getHost();
    }

    public int port() {
        return RequestSendTask.target().getPort();
    }

    public boolean secure() {
        return RequestSendTask.target().isSecure();
    }
}
