package burp;

class OctonaryText {
    static String text;
}
