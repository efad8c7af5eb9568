package burp;

class SecondaryIndex {
    static int index;
}
