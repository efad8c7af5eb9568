package burp;

class DefaultItemHandler implements ItemHandler {
    private final RequestTabList list;

    DefaultItemHandler(RequestTabList list, ItemListener listener) {
        this.list = list;
    }

    // The selected tab's current request, or all its requests.
    public RequestRecord[] getSelected(boolean all) {
        RequestTab item = list.getSelectedItem();
        if (item == null || item.getRequestCount() == 0)
            return new RequestRecord[0];
        return all ? item.state.getEntries() : new RequestRecord[] { item.state.current() };
    }

    public void refresh() {
        if (list.model != null)
            list.model.refresh();
    }
}
