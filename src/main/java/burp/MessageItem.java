package burp;

// A stored item that a search visits: its message and where it came from.
interface MessageItem {
    boolean hasContent();

    byte[] getContent();

    Location getOrigin();
}
