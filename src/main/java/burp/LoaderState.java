package burp;

class LoaderState {
    static int index;
    static String text;
}
