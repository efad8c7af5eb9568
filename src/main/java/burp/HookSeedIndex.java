package burp;

class HookSeedIndex {
    static int index;
}
