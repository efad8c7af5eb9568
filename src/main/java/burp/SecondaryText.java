package burp;

class SecondaryText {
    static String text;
}
