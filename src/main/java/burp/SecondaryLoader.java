package burp;

class SecondaryLoader {
    static void initialize() {
    }
}
