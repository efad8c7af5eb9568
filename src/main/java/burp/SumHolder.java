package burp;

class SumHolder {
    static int total;
}
