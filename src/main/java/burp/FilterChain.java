package burp;

class FilterChain implements ConfigurableComponent {
    private final ExtensionController controller;

    FilterChain(ExtensionController controller) {
        this.controller = controller;
    }

    boolean accepts(HttpServiceRef host, byte[] request) {
        return true;
    }
}
