package burp;

class ScannerSettings implements ConfigurableComponent {
    private final ExtensionController controller;

    ScannerSettings(ExtensionController controller) {
        this.controller = controller;
    }
}
