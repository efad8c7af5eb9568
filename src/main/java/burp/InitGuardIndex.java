package burp;

class InitGuardIndex {
    static int index;
}
