package burp;

class DialogActionDefault extends DialogActionTwo {
    DialogActionDefault(BlockingDialogHandle handle, DialogOwner owner, int type, DialogResult defaultResult, int debounce) {
        super(handle, defaultResult, debounce);
    }
}
