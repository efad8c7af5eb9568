package burp;

class QuaternaryText {
    static String text;
}
