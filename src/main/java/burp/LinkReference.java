package burp;

// A link to another location found in a response.
class LinkReference {
    final Location url;

    LinkReference(Location url) {
        this.url = url;
    }
}
