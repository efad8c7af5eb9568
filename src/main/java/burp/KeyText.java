package burp;

class KeyText {
    static String text;
}
