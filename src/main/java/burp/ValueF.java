package burp;

class ValueF {
    static int count;
    static String text;
}
