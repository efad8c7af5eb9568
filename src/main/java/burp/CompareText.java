package burp;

class CompareText {
    static String text;
}
