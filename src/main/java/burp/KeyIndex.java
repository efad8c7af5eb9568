package burp;

class KeyIndex {
    static int index;
}
