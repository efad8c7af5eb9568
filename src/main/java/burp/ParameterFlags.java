package burp;

class ParameterFlags {
    static boolean rewriteFlag;
}
