package burp;

class FlowCounter {
    static int count;
}
