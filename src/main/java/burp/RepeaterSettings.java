package burp;

class RepeaterSettings implements ConfigurableComponent {
    private final ExtensionController controller;

    RepeaterSettings(ExtensionController controller) {
        this.controller = controller;
    }
}
