package burp;

// A markup attribute: its name, value and the {start, end} byte range it spans in the message.
class Rule {
    String name;
    String value;
    int start;
    int end;

    Rule(String name, String value, int start, int end) {
        this.name = name;
        this.value = value;
        this.start = start;
        this.end = end;
    }
}
