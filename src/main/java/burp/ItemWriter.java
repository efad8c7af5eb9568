package burp;

import java.io.IOException;

// Writes items to the project file.
interface ItemWriter {
    void write(String key, HistoryItem item) throws IOException;

    boolean writeItem(String label, RequestTab item, ProgressCallback callback, float start, float step, boolean filter) throws IOException;

    void writeLabel(String key, String value) throws IOException;
}
