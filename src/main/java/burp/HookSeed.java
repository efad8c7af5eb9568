package burp;

class HookSeed {
    static String text;
    static int value;
}
