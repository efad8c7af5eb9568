package burp;

class RuleSyntaxException extends Exception {
    RuleSyntaxException(String message) {
        super(message);
    }
}
