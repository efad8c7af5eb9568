package burp;

class MenuSettings implements ConfigurableComponent {
    private final ExtensionController controller;

    MenuSettings(ExtensionController controller) {
        this.controller = controller;
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
