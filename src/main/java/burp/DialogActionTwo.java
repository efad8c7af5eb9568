package burp;

// As DialogActionOne, and closing the dialog answers with the default result.
class DialogActionTwo extends DialogActionOne {
    private final DialogResult defaultResult;

    DialogActionTwo(BlockingDialogHandle handle, DialogResult defaultResult, int debounce) {
        super(handle, debounce);
        this.defaultResult = defaultResult;
    }

    public void closed() {
        handle.setResult(defaultResult);
        handle.markReady();
    }
}
