package burp;

class HookResultText {
    static String text;
}
