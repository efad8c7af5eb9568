package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

// A blocking dialog holds its caller until the user answers, in a window or on the console.
class BlockingDialogTest {
    private static List<JButton> buttons(Container container, List<JButton> found) {
        for (Component child : container.getComponents()) {
            if (child instanceof JButton && !((JButton) child).getText().isEmpty())
                found.add((JButton) child);
            else if (child instanceof Container)
                buttons((Container) child, found);
        }
        return found;
    }

    private static List<JButton> shownButtons(BlockingDialogHandle handle) throws Exception {
        List<JButton> found = new ArrayList<JButton>();
        while (found.isEmpty()) {
            SwingUtilities.invokeAndWait(() -> buttons(handle.getModel().getContentPane(), found));
            Thread.sleep(20);
        }
        return found;
    }

    @Test
    void callerGetsTheOptionTheUserPicks() throws Exception {
        BlockingDialogHandle handle = new BlockingDialogHandle(null, null, 2, null, 0);
        handle.setMessage(new DialogMessage("", new String[] { "a", "b" }, false, false));
        JButton second = shownButtons(handle).get(1);
        SwingUtilities.invokeLater(second::doClick);
        assertEquals(1, handle.awaitResult().choice);
        SwingUtilities.invokeAndWait(() -> assertFalse(handle.getModel().isDisplayable()));
    }

    @Test
    void closingTheWindowAnswersWithTheDefault() throws Exception {
        DialogResult fallback = new DialogResult(7, null);
        BlockingDialogHandle handle = new BlockingDialogHandle(null, null, 2, fallback, 0);
        handle.setMessage(new DialogMessage("", new String[] { "a" }, false, false));
        shownButtons(handle);
        SwingUtilities.invokeLater(() -> handle.getModel().dispose());
        assertEquals(fallback, handle.awaitResult());
    }

    @Test
    void answersBeforeTheDebounceTimeAreIgnored() {
        BlockingDialogHandle handle = new BlockingDialogHandle(null, null, 1, null, 60000);
        DialogActionOne action = new DialogActionOne(handle, 60000);
        assertFalse(action.answer(new DialogResult(0, null)));
    }

    @Test
    void headlessPromptReadsTheConsole() {
        InputStream in = System.in;
        StartBurp.headless = true;
        try {
            System.setIn(new ByteArrayInputStream("secret\n".getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals("secret", KeyPrompter.prompt(null, "", true));
            System.setIn(new ByteArrayInputStream(new byte[0]));
            assertNull(KeyPrompter.prompt(null, "", true));
        } finally {
            StartBurp.headless = false;
            System.setIn(in);
        }
    }
}
