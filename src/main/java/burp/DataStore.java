package burp;

class DataStore implements ConfigurableComponent {
    private final DialogOwner owner;

    DataStore(DialogOwner owner) {
        this.owner = owner;
    }

    void detach(ConfigWriter writer) {
    }

    void attach(ConfigWriter writer) {
    }

    void refresh() {
    }
}
