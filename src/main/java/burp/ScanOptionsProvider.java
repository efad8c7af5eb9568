package burp;

// Gives the scanner's option groups their labels.
interface ScanOptionsProvider {
    String getLabel(String key);
}
