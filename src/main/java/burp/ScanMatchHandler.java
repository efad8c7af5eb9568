/*
 * Searches stored traffic for parameters of one service whose value matches a given byte pattern,
 * and reports each matching item to a callback with its offsets. registerHandlers hands this
 * filter to four stores, which call handleMessage for each item. cancel sets a flag that makes
 * later handleMessage calls skip the work and return true.
 */
package burp;

import java.util.ArrayList;
import java.util.List;

public class ScanMatchHandler implements IssueFilter  {
    private SearchCallback callback;
    private DialogOwner context;
    private HttpServiceRef targetService;
    private byte[] matchBytes;
    private boolean stopped;

    ScanMatchHandler(SearchCallback callback, DialogOwner context, Location flags) {
        this.callback = callback;
        this.context = context;
        this.targetService = flags.getService();
        // ArrayUtil.toLowerCase works on this copy, not on the array taken from flags.
        matchBytes = new byte[flags.getValue().length];
        System.arraycopy(flags.getValue(), 0, matchBytes, 0, matchBytes.length);
        ArrayUtil.toLowerCase(matchBytes);
    }

    public void registerHandlers() {
        ExtensionListener burpApi = context.getListener();
        // Each store is searched in its own try, so a failure in one still lets the remaining
        // stores be searched.
        try {
            burpApi.getHistoryStore().search(this, null);
        } catch (Exception ignored) {}
        try {
            burpApi.getSiteMapStore().search(this);
        } catch (Exception ignored) {}
        try {
            burpApi.getScanStore().search(this);
        } catch (Exception ignored) {}
        try {
            burpApi.getTaskStore().search(this);
        } catch (Exception ignored) {}
    }

    public void cancel() {
        stopped = true;
    }

    public boolean handleMessage(MessageItem item) {
        int flowGuard = SearchPanel.flowGuard;
        // Returns the stopped flag, so after cancel it returns true without parsing.
        if (stopped) return true;

        try {
            if (item.hasContent()) {
                byte[] request = item.getContent();
                ResponseBody body = ResponseParser.parse(null, request, true);
                List<ParameterMatch> markers = ParameterExtractor.extract(item.getOrigin(), body, null, request, (short) 0);
                boolean found = false;

                List<int[]> allOffsets = new ArrayList<>();
                for (ParameterMatch marker : markers) {
                    // Markers for any other service are skipped before the value test.
                    if (!marker.param.getService().equals(targetService)) continue;
                    if (ByteSearch.matchesAt(marker.param.getValue(), matchBytes, false, 0)) {
                        found = true;
                        // A match with start -1 still counts as found but adds no offset pair, so
                        // the callback can receive an empty offset list.
                        if (marker.start != -1) addUniqueOffset(allOffsets, new int[]{marker.start, marker.end});
                    }
                    // A nonzero guard ends the loop after the first marker it examines.
                    if (flowGuard != 0) break;
                }

                if (found) callback.onMatch(this, new DelegatingRange(item, allOffsets));
                MemoryGuard.check();
            }
        } catch (Exception ignored) {} catch (OutOfMemoryError oom) {
            MemoryGuard.handleOutOfMemory(context.getWindow());
        }

        return stopped;
    }

    /**
     * Always returns false, whatever the tool flag and message.
     */
    public boolean handleOtherMessage(byte toolFlag, MessageItem message) {
        return false;
    }

    /**
     * Compares start and end pairs, so adding {10, 15} twice keeps one entry. A nonzero guard
     * stops the scan after the first existing entry.
     */
    private void addUniqueOffset(List<int[]> list, int[] offsets) {
        int flowGuard = SearchPanel.flowGuard;
        for (int[] existing : list) {
            if (existing[0] == offsets[0] && existing[1] == offsets[1]) return;
            if (flowGuard != 0) break;
        }
        list.add(offsets);
    }
}
