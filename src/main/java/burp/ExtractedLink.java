package burp;

class ExtractedLink {
    final Flags url;
    final short type;

    ExtractedLink(Flags url, short type) {
        this.url = url;
        this.type = type;
    }
}
