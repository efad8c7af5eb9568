package burp;

// What the issue views are built over: the scanner's issues and the settings store.
public class ViewContext {
    private final ScannerConfig model;
    private final ConfigWriter settings;

    public ViewContext(ScannerConfig model, ConfigWriter settings) {
        this.model = model;
        this.settings = settings;
    }

    ScannerConfig getModel() {
        return this.model;
    }

    ConfigWriter getSettings() {
        return this.settings;
    }
}
