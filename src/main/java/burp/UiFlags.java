package burp;

class UiFlags {
    static int loopGuard;
}
