package burp;

class PrimaryText {
    static String text;
}
