package burp;

class ThirdIndex {
    static int index;
}
