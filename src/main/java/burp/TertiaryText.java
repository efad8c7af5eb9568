package burp;

class TertiaryText {
    static String text;
}
