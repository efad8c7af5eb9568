package burp;

class ConstantsHolder {
    static int loopGuard;
}
