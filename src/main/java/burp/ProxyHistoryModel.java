package burp;

// The controller's history model; it hands on the hostname table.
class ProxyHistoryModel implements HistoryModel {
    private final ExtensionController controller;
    private final HostListModel hosts;

    ProxyHistoryModel(ExtensionController controller, HostListModel hosts) {
        this.controller = controller;
        this.hosts = hosts;
    }

    HostListModel getHosts() {
        return hosts;
    }
}
