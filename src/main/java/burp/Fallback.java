package burp;

class Fallback {
    static void run() {
    }
}
