package burp;

import java.awt.Component;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// The request tabs: one per item, then a last tab that opens a new one.
class DefaultItemModel extends JTabbedPane implements ItemModel {
    private List<RequestTab> items;
    private RequestTabList list;
    private boolean syncing;

    DefaultItemModel() {
        addChangeListener(e -> {
            if (!syncing && items != null && getSelectedIndex() == getTabCount() - 1)
                add(list.newHolder().getItem());
        });
    }

    public void attach(ExtensionCore core, List<RequestTab> items, RequestTabList list) {
        this.items = items;
        this.list = list;
        refresh();
    }

    public void add(RequestTab item) {
        synchronized (items) {
            items.add(item);
        }
        refresh();
        setSelectedIndex(items.indexOf(item));
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
        refresh();
    }

    // Shows the items' views as tabs, keeping the selection where it can.
    public void refresh() {
        if (items == null)
            return;
        syncing = true;
        int selected = getSelectedIndex();
        removeAll();
        synchronized (items) {
            for (RequestTab item : items)
                addTab(item.getName(), item.getView().getComponent());
        }
        addTab("+", new JPanel());
        if (getTabCount() > 1)
            setSelectedIndex(Math.max(0, Math.min(selected, getTabCount() - 2)));
        syncing = false;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (items != null && getTabCount() != items.size() + 1)
            refresh();
    }

    public Component getComponent() {
        return this;
    }
}
