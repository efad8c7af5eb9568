package burp;

class Registry {
    static int level;
    static String mode;
}
