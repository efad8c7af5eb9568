package burp;

class HookLimitText {
    static String text;
}
