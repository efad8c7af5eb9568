package burp;

// The saved-options store the controller hands out.
class AuthHandler implements OptionsStore {
    private final ExtensionController controller;
    private final ConfigWriter settings;

    AuthHandler(ExtensionController controller, ConfigWriter settings) {
        this.controller = controller;
        this.settings = settings;
    }
}
