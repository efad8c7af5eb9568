package burp;

class FilterChain implements ConfigurableComponent {
    private final ExtensionController controller;

    FilterChain(ExtensionController controller) {
        this.controller = controller;
    }

    boolean accepts(HttpServiceRef host, byte[] request) {
        return true;
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
