package burp;

// A visitor over stored items; true stops the walk.
interface IssueFilter {
    boolean handleMessage(MessageItem item);

    boolean handleOtherMessage(byte tool, MessageItem item);
}
