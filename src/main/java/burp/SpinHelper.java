package burp;

class SpinHelper {
    static int limit;
}
