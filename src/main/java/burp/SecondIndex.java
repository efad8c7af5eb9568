package burp;

class SecondIndex {
    static int index;
}
