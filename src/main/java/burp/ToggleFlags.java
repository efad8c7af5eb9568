package burp;

class ToggleFlags {
    static int toggle;
}
