package burp;

class SpanOffset {
    static int size;
}
