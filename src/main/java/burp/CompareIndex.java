package burp;

class CompareIndex {
    static int index;
}
