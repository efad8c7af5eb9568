package burp;

class QuaternaryOffset {
    static int value;
}
