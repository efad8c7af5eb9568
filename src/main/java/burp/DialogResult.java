package burp;

// The user's answer to a blocking dialog: the option picked and the text typed.
class DialogResult {
    static int flag;
    final int choice;
    final String text;

    DialogResult(int choice, String text) {
        this.choice = choice;
        this.text = text;
    }
}
