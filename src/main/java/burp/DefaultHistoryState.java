package burp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class DefaultHistoryState implements HistoryState {
    private static final String ENTRY = "entry";
    private static final String SERVICE = "service";
    private static final String REQUEST = "request";
    private static final String RESPONSE = "response";
    private final List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
    private int position = -1;

    DefaultHistoryState(RequestTabList list) {
    }

    public synchronized void add(HistoryEntry entry) {
        entries.add(entry);
        position = entries.size() - 1;
    }

    public synchronized int size() {
        return entries.size();
    }

    public synchronized HistoryEntry[] getEntries() {
        return entries.toArray(new HistoryEntry[0]);
    }

    public synchronized boolean canGoBack() {
        return position > 0;
    }

    public synchronized boolean canGoForward() {
        return position < entries.size() - 1;
    }

    public synchronized HistoryEntry current() {
        return position < 0 ? null : entries.get(position);
    }

    public synchronized HistoryEntry forward(int steps) {
        position = Math.min(position + steps, entries.size() - 1);
        return current();
    }

    public synchronized HistoryEntry back(int steps) {
        position = Math.max(position - steps, Math.min(0, entries.size() - 1));
        return current();
    }

    // The entries before the current one, nearest first.
    public synchronized List<String> getHistory() {
        List<String> labels = new ArrayList<String>();
        for (int i = position - 1; i >= 0; i--)
            labels.add(entries.get(i).toString());
        return labels;
    }

    // The entries after the current one, nearest first.
    public synchronized List<String> getAlternatives() {
        List<String> labels = new ArrayList<String>();
        for (int i = position + 1; i < entries.size(); i++)
            labels.add(entries.get(i).toString());
        return labels;
    }

    public void render(ItemWriter writer, ProgressCallback callback, float start, float end, boolean flag) throws IOException {
        for (HistoryEntry entry : getEntries()) {
            writer.writeLabel(ENTRY, "");
            writer.writeLabel(SERVICE, String.valueOf(entry.getService()));
            writer.writeLabel(REQUEST, new String(StoredBytesCodec.encodeChars(entry.getRequest())));
            writer.writeLabel(RESPONSE, entry.isValid() ? new String(StoredBytesCodec.encodeChars(entry.getResponseContent())) : null);
        }
    }

    // The entries that render wrote, each one's values in their order.
    public void read(DataSource source, ProgressCallback callback) throws IOException {
        while (source.getAttribute(ENTRY) != null) {
            HistoryEntry entry = new HistoryEntry(HttpServiceRef.parse(SERVICE, source), decode(source.getAttribute(REQUEST)));
            String response = source.getAttribute(RESPONSE);
            if (response != null)
                entry.setResponse(decode(response));
            add(entry);
        }
    }

    private static byte[] decode(String value) {
        return value == null ? new byte[0] : StoredBytesCodec.decodeBytes(value.getBytes(StandardCharsets.ISO_8859_1));
    }
}
