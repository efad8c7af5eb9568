package burp;

class ControlFlags {
    static int value;
}
