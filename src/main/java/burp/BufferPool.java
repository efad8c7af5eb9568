package burp;

class BufferPool implements ConfigurableComponent {
    BufferPool() {
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
