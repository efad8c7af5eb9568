package burp;

class HookChecksum {
    static int value;
}
