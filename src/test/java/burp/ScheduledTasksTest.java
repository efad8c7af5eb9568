package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScheduledTasksTest {

    @Test
    void schedulerRunsDueTaskOnceAndMovesRepeatingTaskOn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JobPanel panel = new JobPanel();
            long now = System.currentTimeMillis();
            TimeAgo once = new TimeAgo(now - 1000, (byte) 0, 0, (byte) 3, "http://127.0.0.1/", false, (byte) 0);
            TimeAgo hourly = new TimeAgo(now - 1000, (byte) 1, 1, (byte) 1, "", false, (byte) 0);
            TimeAgo later = new TimeAgo(now + 3600000L, (byte) 0, 0, (byte) 2, "", false, (byte) 0);
            panel.add(once);
            panel.add(hourly);
            panel.add(later);

            panel.tick(now);

            assertEquals(2, panel.jobs.size());
            assertFalse(panel.jobs.contains(once));
            assertEquals(now - 1000 + 3600000L, hourly.timestamp, 100);
            assertEquals(now - 1000 + 3600000L, panel.timers.get(0).deadline, 100);
            assertEquals(now + 3600000L, panel.timers.get(1).deadline, 100);
        });
    }

    @Test
    void taskListIsReadFromTheSettings() throws Exception {
        ConfigWriter settings = new ConfigWriter(null);
        settings.set("JobPanel0", "1700000000000.2.3.0.4.abcd0.1");
        settings.set("JobPanel1", "broken");
        SwingUtilities.invokeAndWait(() -> {
            JobPanel panel = new JobPanel();
            panel.load(settings);
            assertEquals(1, panel.jobs.size());
            TimeAgo job = panel.jobs.get(0);
            assertEquals(1700000000000L, job.timestamp);
            assertEquals(3 * 86400000L, job.spanMillis);
            assertTrue(job.extra);
            assertEquals("abcd", job.describeType());
            assertEquals("3", job.formatSpan());
        });
    }

    @Test
    void checkBoxColumnShowsTheEntryState() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            EntryTableModel model = new EntryTableModel(new ArrayList<>(Arrays.asList(
                    HostEntry.fromConfigString("1 a.test 127.0.0.1"), HostEntry.fromConfigString("0 b.test 127.0.0.1"))));
            JTable table = new EntryTable(model);
            assertTrue(((BaseTableCell) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).isSelected());
            assertFalse(((BaseTableCell) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0)).isSelected());
        });
    }
}
