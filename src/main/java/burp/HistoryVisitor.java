package burp;

interface HistoryVisitor {
    void visit(Object item);
}
