package burp;

class FlagHolder2 {
    static int flag;
    static int holderFlag;
}
