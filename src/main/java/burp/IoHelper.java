package burp;

class IoHelper implements ConfigurableComponent {
    static final IoHelper INSTANCE = new IoHelper();

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
