package burp;

class SecondaryOffset {
    static int value;
}
