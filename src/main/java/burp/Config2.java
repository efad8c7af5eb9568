package burp;

// The controller as the interception panels see it.
class Config2 {
    private final ExtensionController controller;

    Config2(ExtensionController controller) {
        this.controller = controller;
    }

    ProxySettings getProxySettings() {
        return (ProxySettings) controller.getProxySettings();
    }

    String getSetting(String key) {
        return controller.lookupString(key);
    }
}
