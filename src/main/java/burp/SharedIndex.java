package burp;

class SharedIndex {
    static int index;
}
