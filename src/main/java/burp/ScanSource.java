package burp;

interface ScanSource {
}
