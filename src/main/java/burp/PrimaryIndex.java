package burp;

class PrimaryIndex {
    static int index;
}
