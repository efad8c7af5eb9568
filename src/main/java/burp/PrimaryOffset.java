package burp;

class PrimaryOffset {
    static int value;
}
