package burp;

class HookLimitIndex {
    static int index;
}
