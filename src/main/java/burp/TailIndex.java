package burp;

class TailIndex {
    static int index;
}
