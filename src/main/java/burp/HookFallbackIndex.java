package burp;

class HookFallbackIndex {
    static int index;
}
