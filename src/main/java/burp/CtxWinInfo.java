package burp;

class CtxWinInfo {
    static int offset;
}
