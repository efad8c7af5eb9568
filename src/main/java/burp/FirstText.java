package burp;

class FirstText {
    static String text;
}
