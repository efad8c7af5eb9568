package burp;

class HookFallbackText {
    static String text;
}
