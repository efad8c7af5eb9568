package burp;

import java.awt.Component;
import java.util.List;

// The request tabs as the user sees them.
interface ItemModel {
    void attach(ExtensionCore core, List<RequestTab> items, RequestTabList list);

    int getSelectedIndex();

    void add(RequestTab item);

    void refresh();

    void clear();

    Component getComponent();
}
