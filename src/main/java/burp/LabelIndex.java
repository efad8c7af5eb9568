package burp;

class LabelIndex {
    static int index;
}
