package burp;

class HookGuardIndex {
    static int index;
}
