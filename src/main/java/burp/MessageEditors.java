package burp;

class MessageEditors implements ConfigurableComponent {
    private final ExtensionController controller;
    private final ValueCache cache;

    MessageEditors(ExtensionController controller, ValueCache cache) {
        this.controller = controller;
        this.cache = cache;
    }
}
