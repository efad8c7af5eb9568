package burp;

class ProtocolException extends Exception {
    ProtocolException(String message) {
        super(message);
    }
}
