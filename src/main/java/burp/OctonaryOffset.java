package burp;

class OctonaryOffset {
    static int value;
}
