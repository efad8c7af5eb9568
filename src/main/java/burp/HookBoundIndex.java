package burp;

class HookBoundIndex {
    static int index;
}
