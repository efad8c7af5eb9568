package burp;

// One markup record: type 0 start tag, 1 end tag, 2 other markup, 3 text, 4 empty-element tag;
// start and end are offsets in the parsed bytes.
class Marker {
    byte type;
    int start;
    int end;
    String text;
    TagElement element;

    Marker(byte type, int start, int end, String text, TagElement element) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.text = text;
        this.element = element;
    }
}
