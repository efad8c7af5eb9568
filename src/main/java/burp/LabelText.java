package burp;

class LabelText {
    static String text;
}
