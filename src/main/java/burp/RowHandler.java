package burp;

class RowHandler implements ConfigurableComponent {
    private final ExtensionController controller;

    RowHandler(ExtensionController controller) {
        this.controller = controller;
    }
}
