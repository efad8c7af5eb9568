package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The send-to tool: a batch arrives in its tab and comes back with the saved settings.
class SendToTest {
    @TempDir
    File dir;

    private static JSplitPane shown(SenderBackedExtension tool) throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        Container tab = (Container) tool.getTabs()[0].getComponent();
        return (JSplitPane) ((Container) tab.getComponent(0)).getComponent(0);
    }

    private static JList<?> list(JSplitPane split) {
        return (JList<?>) ((JScrollPane) split.getTopComponent()).getViewport().getView();
    }

    @Test
    void receivesABatchAndKeepsItAcrossSaveAndLoad() throws Exception {
        SenderBackedExtension tool = new SenderBackedExtension(null, null);
        tool.sendBatch(Arrays.asList("GET /a HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1),
                "POST /b HTTP/1.1\r\n\r\nx\u00ff".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(2, list(shown(tool)).getModel().getSize());
        File file = new File(dir, "settings.properties");
        ConfigWriter settings = new ConfigWriter(file);
        tool.saveSettings(settings);
        settings.save();

        SenderBackedExtension restored = new SenderBackedExtension(null, null);
        restored.loadSettings(new ConfigWriter(file));
        JSplitPane split = shown(restored);
        assertEquals(2, list(split).getModel().getSize());
        assertEquals("POST /b HTTP/1.1", list(split).getModel().getElementAt(1));
        SwingUtilities.invokeAndWait(() -> list(split).setSelectedIndex(1));
        assertEquals("POST /b HTTP/1.1\r\n\r\nx\u00ff", ((JTextArea) ((JScrollPane) split.getBottomComponent()).getViewport().getView()).getText());
    }
}
