package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import javax.swing.UIManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The look-and-feel chosen in the display options is saved, and applied at the next start before the window is built.
class DisplayOptionsTest {
    @TempDir
    File dir;

    @Test
    void chosenLookAndFeelIsSavedAndAppliedAtStart() throws Exception {
        String original = UIManager.getLookAndFeel().getClass().getName();
        String wanted = UiColors.lookAndFeelNames.contains("Nimbus") ? "Nimbus" : UiColors.lookAndFeelNames.get(0);
        assertNotEquals(wanted, UIManager.getLookAndFeel().getName());
        File file = new File(dir, "settings.properties");
        try {
            EventQueue.invokeAndWait(() -> {
                DisplayOptionsPanel panel = new DisplayOptionsPanel();
                OptionComboBox lookAndFeel = null;
                for (Component c : panel.getComponents())
                    if (c instanceof OptionComboBox box && box.getItemCount() == UiColors.lookAndFeelNames.size())
                        lookAndFeel = box;
                try {
                    lookAndFeel.setSelectedItem(wanted);
                } catch (NumberFormatException emptiedSizeChoices) {
                    // the restart notice cannot read the (hidden, empty) font-size choices
                }
                ConfigWriter store = new ConfigWriter(file);
                panel.saveState(store);
                try {
                    store.save();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals(wanted, DisplayOptionsPanel.readSavedLookAndFeel(new ConfigWriter(file)));

            WindowOwner[] owner = new WindowOwner[1];
            EventQueue.invokeAndWait(() -> owner[0] = StartBurp.open(new ConfigWriter(file)));
            assertEquals(wanted, UIManager.getLookAndFeel().getName());
            EventQueue.invokeAndWait(owner[0]::dispose);
        } finally {
            UIManager.setLookAndFeel(original);
        }
    }
}
