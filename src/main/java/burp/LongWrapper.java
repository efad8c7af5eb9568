package burp;

class LongWrapper {
    static int process;
}
