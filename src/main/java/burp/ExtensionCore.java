package burp;

// The request tabs' host: the controller, the window and the send-to tool.
class ExtensionCore implements ExtensionOwner {
    private final ExtensionController controller;
    private final ExtensionOwner owner;
    private final ExtensionOptions options = new ExtensionOptions();
    SenderBackedExtension sender;
    PassiveActiveScanner scanner;
    ScannerConfig scannerConfig;

    ExtensionCore(ExtensionController controller, ExtensionOwner owner) {
        this.controller = controller;
        this.owner = owner;
    }

    ConfigContext getSource() {
        return controller;
    }

    ExtensionOptions getOptions() {
        return options;
    }

    public String getDisplayName() {
        return owner.getDisplayName();
    }

    public ToolMenu[] getMenus(boolean all) {
        return owner.getMenus(all);
    }

    public BaseFrame getFrame() {
        return owner.getFrame();
    }

    public ErrorLogger getEventLog() {
        return owner.getEventLog();
    }
}
