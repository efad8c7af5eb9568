package burp;

class OffsetHolder {
    static int offset;
}
