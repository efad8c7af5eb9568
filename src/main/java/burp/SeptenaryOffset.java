package burp;

class SeptenaryOffset {
    static int value;
}
