package burp;

import java.awt.Component;
import java.util.List;

// The request tabs as the user sees them.
interface ItemModel {
    void attach(ExtensionCore core, List<ScanItem> items, ScanItemList list);

    int getSelectedIndex();

    void add(ScanItem item);

    void refresh();

    void clear();

    Component getComponent();
}
