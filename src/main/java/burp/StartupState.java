package burp;

class StartupState {
    static int index;
    static String text;
}
