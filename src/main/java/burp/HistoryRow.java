package burp;

// A history item as a table shows it.
class HistoryRow {
    final int sequence;
    final String url;
    final boolean inScope;

    HistoryRow(int sequence, String url, boolean inScope) {
        this.sequence = sequence;
        this.url = url;
        this.inScope = inScope;
    }
}
