package burp;

// Records that a row is referenced from a page.
class SourceReference {
    final LinkReference link;
    final Location source;
    final short depth;
    byte state;

    SourceReference(LinkReference link, Location source, short depth) {
        this.link = link;
        this.source = source;
        this.depth = depth;
    }
}
