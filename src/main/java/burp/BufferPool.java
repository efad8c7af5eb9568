package burp;

class BufferPool implements ConfigurableComponent {
    BufferPool() {
    }
}
