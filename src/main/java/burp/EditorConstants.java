package burp;

class EditorConstants {
    static final byte[] LINE_BREAK = {'\r', '\n'};
    static final byte[] RESET_CONTENT = {};
}
