package burp;

class SharedOffset {
    static int index;
}
