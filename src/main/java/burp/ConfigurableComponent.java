package burp;

// One of the option groups that ExtensionController creates and hands out.
interface ConfigurableComponent {
}
