package burp;

class SenaryOffset {
    static int value;
}
