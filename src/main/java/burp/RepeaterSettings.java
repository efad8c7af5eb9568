package burp;

class RepeaterSettings implements ConfigurableComponent {
    private final ExtensionController controller;

    RepeaterSettings(ExtensionController controller) {
        this.controller = controller;
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
