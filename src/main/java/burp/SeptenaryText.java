package burp;

class SeptenaryText {
    static String text;
}
