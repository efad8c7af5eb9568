package burp;

class NameIndex {
    static int index;
}
