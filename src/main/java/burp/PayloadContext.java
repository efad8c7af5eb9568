package burp;

// The extension a payload processor came from: the name to list it under when it has none, and where its errors go.
class PayloadContext {
    final String defaultName;

    PayloadContext(String defaultName) {
        this.defaultName = defaultName;
    }

    void logError(Throwable error) {
        ErrorLogger.log(error);
    }
}
