package burp;

class InitGuardText {
    static String text;
}
