package burp;

import java.util.List;

// A search hit: the item and the {start, end} ranges that refer to the target.
class DelegatingRange implements MessageItem {
    private final MessageItem item;
    private final List<int[]> ranges;

    DelegatingRange(MessageItem item, List<int[]> ranges) {
        this.item = item;
        this.ranges = ranges;
    }

    List<int[]> getRanges() {
        return this.ranges;
    }

    @Override
    public boolean hasContent() {
        return this.item.hasContent();
    }

    @Override
    public byte[] getContent() {
        return this.item.getContent();
    }

    @Override
    public Location getOrigin() {
        return this.item.getOrigin();
    }

    // The list of hits shows each by the item's URL.
    @Override
    public String toString() {
        return String.valueOf(getOrigin());
    }
}
