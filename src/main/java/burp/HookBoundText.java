package burp;

class HookBoundText {
    static String text;
}
