package burp;

class HookOffset {
    static int value;
}
