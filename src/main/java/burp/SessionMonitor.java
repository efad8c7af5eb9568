package burp;

class SessionMonitor implements ConfigurableComponent {
    private final ExtensionController controller;

    SessionMonitor(ExtensionController controller) {
        this.controller = controller;
    }

    boolean accepts(HttpServiceRef host, byte[] request) {
        return true;
    }
}
