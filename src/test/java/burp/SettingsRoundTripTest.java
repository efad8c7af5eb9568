package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.net.InetAddress;
import javax.swing.JSpinner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// What the components keep is written to the settings file on close and read back at the next start.
class SettingsRoundTripTest {
    @TempDir
    File dir;

    @Test
    void settingsSurviveARestart() throws Exception {
        File file = new File(dir, "settings.properties");
        WindowOwner first = start(new ConfigWriter(file));
        MainPanel panel = (MainPanel) first.getContentPane();
        EventQueue.invokeAndWait(() -> {
            panel.hosts.addEntry(HostEntry.fromConfigString("1 app.test 127.0.0.1"));
            panel.hosts.addEntry(HostEntry.fromConfigString("0 off.test 127.0.0.2"));
            panel.requestOptions.autoCheckBox.doClick();
            panel.responseOptions.interceptCheckBox.doClick();
            panel.save(first.getSettings());
            first.dispose();
        });
        first.getSettings().save();

        panel.hosts.resetToDefaults();
        assertNull(HostListModel.findAddress("app.test"));

        WindowOwner second = start(new ConfigWriter(file));
        try {
            MainPanel again = (MainPanel) second.getContentPane();
            assertEquals(2, again.hosts.getTable().getRowCount());
            assertEquals(InetAddress.getByName("127.0.0.1"), HostListModel.findAddress("app.test"));
            assertNull(HostListModel.findAddress("off.test"));
            assertTrue(again.requestOptions.autoCheckBox.isSelected());
            assertFalse(again.responseOptions.autoCheckBox.isSelected());
            assertTrue(again.responseOptions.interceptCheckBox.isSelected());
        } finally {
            EventQueue.invokeAndWait(second::dispose);
        }
    }

    @Test
    void restoreDefaultsShowsTheDefaults() throws Exception {
        WindowOwner owner = start(new ConfigWriter(new File(dir, "settings.properties")));
        MainPanel panel = (MainPanel) owner.getContentPane();
        Location url = LinkExtractor.toLocation("http://app.test/", null);
        try {
            EventQueue.invokeAndWait(() -> {
                panel.hosts.addEntry(HostEntry.fromConfigString("1 app.test 127.0.0.1"));
                panel.hosts.addEntry(HostEntry.fromConfigString("1 two.test 127.0.0.2"));
                panel.requestOptions.autoCheckBox.doClick();
                Limits limits = (Limits) StartWindowTest.all(panel).stream().filter(Limits.class::isInstance).findFirst().get();
                ((JSpinner) limits.getComponent(1)).setValue(4096);
                ScannerTest.liveActiveBox(panel.scanner).setSelected(true);
                panel.repeater.addItem(null, new byte[0], null);

                try {
                    panel.reset();
                } catch (NumberFormatException emptiedSizeChoices) {
                    // the display options, reset last: the restart notice cannot read the (hidden, empty) font-size choices
                }
            });
            assertEquals(0, panel.hosts.getTable().getRowCount());
            assertNull(HostListModel.findAddress("app.test"));
            assertFalse(panel.requestOptions.autoCheckBox.isSelected());
            assertEquals(0, panel.spider.getMaxLength());
            assertFalse(panel.scanner.isActiveScan(url));
            assertEquals(1, panel.repeater.items.size());
        } finally {
            EventQueue.invokeAndWait(owner::dispose);
        }
    }

    private static WindowOwner start(ConfigWriter settings) throws Exception {
        WindowOwner[] owner = new WindowOwner[1];
        EventQueue.invokeAndWait(() -> owner[0] = StartBurp.open(settings));
        return owner[0];
    }
}
