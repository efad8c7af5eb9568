package burp;

class TargetSettings implements ConfigurableComponent {
    TargetSettings() {
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
