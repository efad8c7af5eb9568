package burp;

class LeadIndex {
    static int index;
}
