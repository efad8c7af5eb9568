package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTabbedPane;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The start builds the main window with each tool's own components in its tabs.
class StartWindowTest {
    @TempDir
    File dir;

    @Test
    void startShowsEachToolsComponents() throws Exception {
        ConfigWriter settings = new ConfigWriter(new File(dir, "settings.properties"));
        WindowOwner[] owner = new WindowOwner[1];
        EventQueue.invokeAndWait(() -> owner[0] = StartBurp.open(settings));
        try {
            MainPanel panel = (MainPanel) owner[0].getContentPane();

            List<Component> proxy = all(tab(panel, "Proxy"));
            assertEquals(2, count(proxy, InterceptOptionsPanel.class));
            assertTrue(proxy.contains(panel.hosts.getTable()));

            assertEquals(8, count(all(tab(panel, "Spider")), Section.class));

            JTabbedPane scanner = (JTabbedPane) tab(panel, "Scanner");
            assertTrue(scanner.getTabCount() > panel.scanner.getScanComponents().length);
            assertTrue(all(scanner).contains(panel.issues.getComponent()));

            assertTrue(tab(panel, "Repeater") == panel.repeater.model.getComponent());
            assertTrue(all(tab(panel, "Options")).contains(panel.display));

            assertTrue(panel.indexOfTab(panel.sender.getTabs()[0].getTitle()) >= 0);
        } finally {
            EventQueue.invokeAndWait(owner[0]::dispose);
        }
    }

    private static Component tab(JTabbedPane pane, String title) {
        return pane.getComponentAt(pane.indexOfTab(title));
    }

    static List<Component> all(Component root) {
        List<Component> found = new ArrayList<>();
        found.add(root);
        if (root instanceof Container container)
            for (Component child : container.getComponents())
                found.addAll(all(child));
        return found;
    }

    private static int count(List<Component> components, Class<?> type) {
        int n = 0;
        for (Component c : components)
            if (type.isInstance(c))
                n++;
        return n;
    }
}
