package burp;

class FlagHolder {
    static int flag;

    // The extension's service is already the program's own type.
    static HttpServiceRef toServiceRef(HttpServiceRef service) {
        return service;
    }
}
