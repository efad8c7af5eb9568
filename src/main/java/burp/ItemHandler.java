package burp;

interface ItemHandler {
    RequestRecord[] getSelected(boolean all);

    void refresh();
}
