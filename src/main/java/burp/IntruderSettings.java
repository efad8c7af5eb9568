package burp;

class IntruderSettings implements ConfigurableComponent {
    private final ExtensionController controller;

    IntruderSettings(ExtensionController controller) {
        this.controller = controller;
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
