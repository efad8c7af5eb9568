package burp;

// What a blocking dialog asks: a text, the options to answer with, and whether a value is typed (hidden if secret).
class DialogMessage {
    final String text;
    final String[] options;
    final boolean input;
    final boolean secret;

    DialogMessage(String text, String[] options, boolean input, boolean secret) {
        this.text = text;
        this.options = options;
        this.input = input;
        this.secret = secret;
    }
}
