package burp;

class TertiaryOffset {
    static int value;
}
