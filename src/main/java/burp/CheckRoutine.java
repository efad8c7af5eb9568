package burp;

class CheckRoutine {
    static void run() {
    }
    static String text;
}
