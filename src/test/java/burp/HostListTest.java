package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The hostname table: lookups honour the enabled flag, a click in column 0 toggles it, and the list is saved and loaded.
class HostListTest {
    @TempDir
    File dir;

    @Test
    void findAddressUsesOnlyEnabledEntries() throws Exception {
        HostListModel hosts = new HostListModel();
        hosts.resetToDefaults();
        hosts.addEntry(HostEntry.fromConfigString("0 app.test 127.0.0.2"));
        hosts.addEntry(HostEntry.fromConfigString("1 app.test 127.0.0.3"));
        assertEquals(InetAddress.getByName("127.0.0.3"), HostListModel.findAddress("app.test"));
        assertNull(HostListModel.findAddress("other.test"));

        click(hosts.getTable(), 1, 0);
        assertFalse(hosts.getEntry(1).enabled);
        assertNull(HostListModel.findAddress("app.test"));

        click(hosts.getTable(), 0, 1);
        assertFalse(hosts.getEntry(0).enabled);
        click(hosts.getTable(), 0, 0);
        assertEquals(InetAddress.getByName("127.0.0.2"), HostListModel.findAddress("app.test"));
    }

    @Test
    void savingAShorterListDropsTheStaleEntries() throws Exception {
        File file = new File(dir, "settings.properties");
        HostListModel hosts = new HostListModel();
        hosts.resetToDefaults();
        hosts.addEntry(HostEntry.fromConfigString("1 a.test 127.0.0.1"));
        hosts.addEntry(HostEntry.fromConfigString("1 b.test 127.0.0.4"));
        ConfigWriter store = new ConfigWriter(file);
        hosts.saveState(store);
        hosts.removeEntry(1);
        hosts.removeEntry(0);
        hosts.saveState(store);
        store.save();

        hosts.addEntry(HostEntry.fromConfigString("1 c.test 127.0.0.5"));
        hosts.loadState(new ConfigWriter(file));
        assertEquals(0, hosts.getTable().getRowCount());
        assertNull(HostListModel.findAddress("a.test"));
        assertNull(HostListModel.findAddress("c.test"));

        // a list saved empty once comes back whole when saved again with entries
        hosts.addEntry(HostEntry.fromConfigString("1 d.test 127.0.0.6"));
        hosts.saveState(store);
        store.save();
        hosts.loadState(new ConfigWriter(file));
        assertEquals(InetAddress.getByName("127.0.0.6"), HostListModel.findAddress("d.test"));
    }

    private static void click(EntryTable table, int row, int column) {
        table.setSize(400, 200);
        Rectangle cell = table.getCellRect(row, column, false);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
                cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
    }
}
