package burp;

class ThirdText {
    static String text;
}
