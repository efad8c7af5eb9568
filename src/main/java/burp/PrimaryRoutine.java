package burp;

class PrimaryRoutine {
    static void run() {
    }
}
