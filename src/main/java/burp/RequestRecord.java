package burp;

// A request with the service it is for.
interface RequestRecord {
    HttpServiceRef getService();

    byte[] getRequest();
}
