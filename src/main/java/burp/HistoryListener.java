package burp;

interface HistoryListener {
    void itemAdded(HistoryItem item);

    void itemChanged(HistoryItem item);

    void itemRemoved(HistoryItem item);

    void itemsCleared();
}
