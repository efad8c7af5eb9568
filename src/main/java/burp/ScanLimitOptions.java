package burp;

// Limits on a scan's requests, queue and errors.
class ScanLimitOptions extends OptionsComponent {
    ScanLimitOptions(ScanOptionsProvider owner) {
        super(owner, new boolean[1], new int[3]);
    }

    int getRequestCount() {
        return number(0);
    }

    int getQueueSize() {
        return number(1);
    }

    int getErrorCount() {
        return number(2);
    }

    boolean isAborted() {
        return flag(0);
    }
}
