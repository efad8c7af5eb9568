package burp;

class GlobalFlags {
    static int mode;
}
