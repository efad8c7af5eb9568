package burp;

// A link to another location found in a response.
class LinkReference {
    final Flags url;

    LinkReference(Flags url) {
        this.url = url;
    }
}
