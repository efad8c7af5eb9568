package burp;

// The controller as the interception panels see it.
class ProxyOptionsContext {
    private final ExtensionController controller;

    ProxyOptionsContext(ExtensionController controller) {
        this.controller = controller;
    }

    ProxySettings getProxySettings() {
        return (ProxySettings) controller.getProxySettings();
    }

    String getSetting(String key) {
        return controller.lookupString(key);
    }
}
