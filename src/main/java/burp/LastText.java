package burp;

class LastText {
    static String text;
}
