package burp;

class SenaryText {
    static String text;
}
