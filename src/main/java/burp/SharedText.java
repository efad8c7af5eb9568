package burp;

class SharedText {
    static String text;
}
