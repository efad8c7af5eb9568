package burp;

interface TableRowItem {
    boolean isHighlighted();
}
