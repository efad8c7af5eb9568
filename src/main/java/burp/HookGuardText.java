package burp;

class HookGuardText {
    static String text;
}
