package burp;

class SecondText {
    static String text;
}
