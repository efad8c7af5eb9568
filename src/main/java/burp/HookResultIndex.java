package burp;

class HookResultIndex {
    static int index;
}
