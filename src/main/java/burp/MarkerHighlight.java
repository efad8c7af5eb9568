/*
 * Wraps a marked message and keeps validated copies of its request and response marker ranges,
 * built as new {start, end} arrays in the constructor. Each range must be a two-element array with
 * 0 <= start <= end <= content length, or IllegalArgumentException is thrown. A null marker list
 * or null content produces a null list, not an empty one.
 */
package burp;

import java.util.ArrayList;
import java.util.List;

public class MarkerHighlight extends MessageWrapper implements MarkerRanges {
    private List<int[]> requestRanges;
    private List<int[]> responseRanges;
    private static final String errorMessage = "";

    public MarkerHighlight(IHttpRequestResponseWithMarkers markers) {
        super(markers);
        this.requestRanges = this.copyRanges(markers.getRequestMarkers(), this.getRequestBytes());
        this.responseRanges = this.copyRanges(markers.getResponseMarkers(), this.getResponseBytes());
    }

    public List<int[]> getRequestRanges() {
        return this.requestRanges;
    }

    public List<int[]> getResponseRanges() {
        return this.responseRanges;
    }

    private List<int[]> copyRanges(List<int[]> markers, byte[] content) {
        int stop = ConstantsHolder.loopGuard;
        if (markers != null && content != null) {
            ArrayList ranges = new ArrayList(markers.size());

            for(int i = 0; i < markers.size(); ++i) {
                int[] range = markers.get(i);
                if (range != null && range.length == 2 && range[0] >= 0 && range[1] <= content.length && range[0] <= range[1]) {
                    // Ranges must come in ascending, non-overlapping order, though one may start
                    // exactly where the previous one ends. For example, {0,5} then {5,9} passes,
                    // while {0,5} then {4,9} throws.
                    if (i > 0 && range[0] < markers.get(i - 1)[1]) {
                        throw new IllegalArgumentException(errorMessage);
                    }

                    ranges.add(new int[]{range[0], range[1]});
                    if (stop != 0) {
                        break;
                    }
                } else {
                    throw new IllegalArgumentException(errorMessage);
                }
            }

            return ranges;
        } else {
            return null;
        }
    }
}
