package burp;

class NameText {
    static String text;
}
