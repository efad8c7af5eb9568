package burp;

class QueueProcessor {
    static int entry;
}
