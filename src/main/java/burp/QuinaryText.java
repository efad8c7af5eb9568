package burp;

class QuinaryText {
    static String text;
}
