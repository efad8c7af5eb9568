package burp;

class DataStore implements ConfigurableComponent {
    private final DialogOwner owner;

    DataStore(DialogOwner owner) {
        this.owner = owner;
    }
}
