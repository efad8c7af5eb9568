package burp;

class FallbackRoutine {
    static void run() {
    }
}
