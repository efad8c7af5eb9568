package burp;

class BaseSpan {
    static int size;
}
