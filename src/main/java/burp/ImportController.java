package burp;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Imports history entries into the site map; the import task reaches its store, alerts and views through it.
class ImportController {
    private final Component parent;
    private final SiteMapStore store;

    ImportController(Component parent, SiteMapStore store) {
        this.parent = parent;
        this.store = store;
    }

    // The "add to site map" action of a request tab: imports the selected tab's history.
    static void importSelected(RequestTabList list, Component parent) {
        RequestTab item = list.getSelectedItem();
        if (item != null) {
            List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
            item.forEachRequest(entry -> entries.add((HistoryEntry) entry));
            new ImportController(parent, list.getCallbacks().getSiteMapStore()).importEntries(entries.toArray(new HistoryEntry[0]));
        }
    }

    static boolean checkEntries(ImportController controller, HistoryEntry[] entries) {
        for (HistoryEntry entry : entries) {
            if (entry != null && entry.isSelected()) {
                return true;
            }
        }
        return false;
    }

    static ImportController getSuite(ImportController controller) {
        return controller;
    }

    Window getWindow() {
        return parent == null ? null : SwingUtilities.getWindowAncestor(parent);
    }

    // Puts the given (selected) entries into the site map on a thread of its own.
    void importEntries(HistoryEntry[] entries) {
        new Thread(new EntryUploadTask(this, entries)).start();
    }

    ImportController getAlerts() {
        return this;
    }

    void show(String message, boolean warning) {
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, message, "",
                    warning ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE));
        }
    }

    ImportController getProject() {
        return this;
    }

    ImportController getData() {
        return this;
    }

    SiteMapStore getHistoryStore() {
        return store;
    }

    ImportController getViews() {
        return this;
    }

    void refresh(byte kind, int index, Color color, boolean a, boolean b, boolean c) {
        store.refresh(kind, null);
    }
}
