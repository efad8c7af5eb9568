package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JFrame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The interception panels' rule list and switches, driven through their handlers as the buttons do.
class InterceptRulesTest {
    @TempDir
    File dir;

    private ExtensionController controller;
    private InterceptRuleManager rules;
    private InterceptOptionsPanel panel;
    private RuleTable table;
    private JFrame frame;

    @BeforeEach
    void open() throws Exception {
        controller = new ExtensionController(new WindowOwner(new ConfigWriter(null)));
        controller.initialize();
        ProxyOptionsContext config = new ProxyOptionsContext(controller);
        rules = config.getProxySettings().getRules();
        EventQueue.invokeAndWait(() -> {
            panel = new InterceptOptionsPanel(config, rules, true);
            table = find(panel, RuleTable.class);
            frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(frame::dispose);
    }

    @Test
    void rulesAreAddedEditedMovedToggledAndRemoved() throws Exception {
        add("^Content-Type: text", 1);
        add("(", 0);
        assertEquals(1, rules.getRules(true).size());
        add("^Server", 0);
        assertEquals(2, table.getRowCount());
        assertEquals(1, rules.getRule(true, 0).matchMode);

        select(1);
        edit(() -> InterceptOptionsPanel.dispatchEdit(panel, null), "^X-Powered-By", 0);
        assertEquals("^X-Powered-By", rules.getRule(true, 1).expression);
        assertEquals(2, rules.getRules(true).size());

        select(1);
        EventQueue.invokeAndWait(() -> InterceptOptionsPanel.dispatchMoveUp(panel, null));
        assertEquals("^X-Powered-By", rules.getRule(true, 0).expression);
        assertEquals(0, table.getSelectedRow());
        EventQueue.invokeAndWait(() -> InterceptOptionsPanel.dispatchMoveDown(panel, null));
        assertEquals("^X-Powered-By", rules.getRule(true, 1).expression);

        EventQueue.invokeAndWait(() -> {
            Rectangle cell = table.getCellRect(0, 0, false);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        assertFalse(rules.getRule(true, 0).active);
        assertEquals(false, table.getValueAt(0, 0));

        select(0);
        EventQueue.invokeAndWait(() -> InterceptOptionsPanel.dispatchRemove(panel, null));
        assertEquals(1, rules.getRules(true).size());
        assertEquals(0, table.getSelectedRow());
        assertEquals("^X-Powered-By", rules.getRule(true, 0).expression);
    }

    @Test
    void cancelLeavesTheRulesAndAFollowingAddAppends() throws Exception {
        add("^A", 0);
        select(0);
        RuleEditorDialog dialog = open(() -> InterceptOptionsPanel.dispatchEdit(panel, null));
        EventQueue.invokeAndWait(dialog.cancel::doClick);
        add("^B", 0);
        assertEquals("^A", rules.getRule(true, 0).expression);
        assertEquals("^B", rules.getRule(true, 1).expression);
    }

    @Test
    void switchIsSavedLoadedAndResetWithTheRules() throws Exception {
        ConfigWriter store = new ConfigWriter(new File(dir, "settings.properties"));
        add("^A", 0);
        EventQueue.invokeAndWait(panel.interceptCheckBox::doClick);
        panel.saveConfig(store);
        ((ProxySettings) controller.getProxySettings()).detach(store);

        EventQueue.invokeAndWait(() -> {
            panel.interceptCheckBox.setSelected(false);
            panel.applyOptions();
        });
        assertEquals(0, rules.getRules(true).size());

        ((ProxySettings) controller.getProxySettings()).attach(store);
        EventQueue.invokeAndWait(() -> panel.loadConfig(store));
        assertTrue(panel.interceptCheckBox.isSelected());
        assertEquals("^A", rules.getRule(true, 0).expression);
    }

    private void add(String expression, int mode) throws Exception {
        edit(() -> InterceptOptionsPanel.dispatchAdd(panel, null), expression, mode);
    }

    private void edit(Runnable action, String expression, int mode) throws Exception {
        RuleEditorDialog dialog = open(action);
        EventQueue.invokeAndWait(() -> {
            dialog.expression.setText(expression);
            dialog.mode.setSelectedIndex(mode);
            dialog.ok.doClick();
        });
        if (dialog.isShowing())
            EventQueue.invokeAndWait(dialog.cancel::doClick);
    }

    private static RuleEditorDialog open(Runnable action) throws Exception {
        EventQueue.invokeLater(action);
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows())
                if (window instanceof RuleEditorDialog dialog && dialog.isShowing())
                    return dialog;
            Thread.sleep(25);
        }
        throw new AssertionError("no rule editor");
    }

    private void select(int row) throws Exception {
        EventQueue.invokeAndWait(() -> table.getSelectionModel().setSelectionInterval(row, row));
    }

    private static <T> T find(Container root, Class<T> type) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container container) {
                T found = find(container, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
