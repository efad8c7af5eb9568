package burp;

// What a blocking dialog's view calls when the user answers or closes it.
interface DialogAction {
    boolean answer(DialogResult result);

    void closed();
}
