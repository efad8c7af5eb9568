package burp;

class IntruderSettings implements ConfigurableComponent {
    private final ExtensionController controller;

    IntruderSettings(ExtensionController controller) {
        this.controller = controller;
    }
}
