package burp;

class InitGuardPair {
    static int index;
    static String text;
}
