package burp;

// One of the option groups that ExtensionController creates and hands out; one that keeps nothing leaves these empty.
interface ConfigurableComponent {
    default void detach(ConfigWriter writer) {
    }

    default void attach(ConfigWriter writer) {
    }

    default void refresh() {
    }
}
