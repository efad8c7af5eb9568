package burp;

class SystemTrap {
    static int sum;
}
