package burp;

class ExtensionBridge implements ConfigurableComponent {
    private final DialogOwner owner;

    ExtensionBridge(DialogOwner owner) {
        this.owner = owner;
    }

    SourceTableModel createTableModel() {
        return new SourceTableModel();
    }
}
