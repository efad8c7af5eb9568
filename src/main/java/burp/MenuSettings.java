package burp;

class MenuSettings implements ConfigurableComponent {
    private final ExtensionController controller;

    MenuSettings(ExtensionController controller) {
        this.controller = controller;
    }
}
