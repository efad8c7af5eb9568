package burp;

import java.awt.Window;

// Asks for a password; null when the user cancels.
final class KeyPrompter {
    static String prompt(Window parent, String message, boolean secret) {
        DialogResult result = DialogPrompter.ask(parent, new DialogMessage(message, DialogPrompter.okCancel(), true, secret));
        return result == null || result.choice != 0 ? null : result.text;
    }
}
