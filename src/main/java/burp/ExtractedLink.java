package burp;

class ExtractedLink {
    final Location url;
    final short type;

    ExtractedLink(Location url, short type) {
        this.url = url;
        this.type = type;
    }
}
