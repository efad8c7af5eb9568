package burp;

class ScanController implements ConfigurableComponent {
    private final ExtensionController controller;

    ScanController(ExtensionController controller) {
        this.controller = controller;
    }
}
