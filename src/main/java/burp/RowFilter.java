package burp;

import java.util.ArrayList;
import java.util.List;

class RowFilter {
    static ContentRow[] filterRows(ContentRow[] rows) {
        List<ContentRow> kept = new ArrayList<>();
        for (ContentRow row : rows) {
            if (row != null) {
                kept.add(row);
            }
        }
        return kept.toArray(new ContentRow[0]);
    }

    // Reports the share done so far; false when the user has cancelled.
    static boolean reportProgress(List<ContentRow> kept, ContentRow row, ProgressTracker tracker, float done, float step, Object note) {
        return tracker.update((int) (done + step));
    }
}
