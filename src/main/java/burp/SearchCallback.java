package burp;

interface SearchCallback {
    void onMatch(ScanMatchHandler handler, DelegatingRange range);
}
