package burp;

class SpiderFlags {
    static boolean flag;
}
