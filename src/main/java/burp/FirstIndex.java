package burp;

class FirstIndex {
    static int index;
}
