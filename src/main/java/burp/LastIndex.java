package burp;

class LastIndex {
    static int index;
}
