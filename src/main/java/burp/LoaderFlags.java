package burp;

class LoaderFlags {
    static boolean flag;
}
