package burp;

// Passes the user's answer to the waiting caller; answers come only after the debounce time.
class DialogActionOne implements DialogAction {
    final BlockingDialogHandle handle;
    private final long readyAt;

    DialogActionOne(BlockingDialogHandle handle, int debounce) {
        this.handle = handle;
        this.readyAt = System.currentTimeMillis() + debounce;
    }

    public boolean answer(DialogResult result) {
        if (System.currentTimeMillis() < readyAt)
            return false;
        handle.setResult(result);
        handle.markReady();
        return true;
    }

    public void closed() {
        handle.markReady();
    }
}
