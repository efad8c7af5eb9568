package burp;

import java.io.IOException;
import java.util.List;

// A request tab's sent requests, with a current position to go back and forward from.
interface HistoryState {
    void add(HistoryEntry entry);

    int size();

    HistoryEntry[] getEntries();

    boolean canGoBack();

    boolean canGoForward();

    HistoryEntry current();

    HistoryEntry forward(int steps);

    HistoryEntry back(int steps);

    List<String> getHistory();

    List<String> getAlternatives();

    void render(ItemWriter writer, ProgressCallback callback, float start, float end, boolean flag) throws IOException;

    void read(DataSource source, ProgressCallback callback) throws IOException;
}
