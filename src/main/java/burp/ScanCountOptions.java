package burp;

// Counts of concurrent scans and reported issues.
class ScanCountOptions extends OptionsComponent {
    ScanCountOptions(ScanOptionsProvider owner) {
        super(owner, new boolean[1], new int[2]);
    }

    int getScanCount() {
        return number(0);
    }

    int getIssueCount() {
        return number(1);
    }

    boolean isActiveScanning() {
        return flag(0);
    }
}
