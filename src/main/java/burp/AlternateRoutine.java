package burp;

class AlternateRoutine {
    static void run() {
    }
}
