package burp;

import java.util.List;

// A message that carries highlight ranges.
public interface MarkerRanges {
    List<int[]> getRequestRanges();

    List<int[]> getResponseRanges();
}
