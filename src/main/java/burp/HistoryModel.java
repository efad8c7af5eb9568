package burp;

// Something whose items are written to and read from the project file.
interface HistoryModel extends ConfigurableComponent {
}
