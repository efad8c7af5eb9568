package burp;

class MessageEditors implements ConfigurableComponent {
    private final ExtensionController controller;
    private final ValueCache cache;

    MessageEditors(ExtensionController controller, ValueCache cache) {
        this.controller = controller;
        this.cache = cache;
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
