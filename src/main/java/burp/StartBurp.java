package burp;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Collections;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

// The start: settings store, display options, main window, controller and tool tabs.
public final class StartBurp {
    public static boolean headless;

    public static void main(String[] args) throws Exception {
        headless = GraphicsEnvironment.isHeadless();
        File home = new File(System.getProperty("user.home"));
        ConfigWriter settings = new ConfigWriter(new File(System.getProperty("security.settings", new File(home, ".security.properties").getPath())));
        EventQueue.invokeAndWait(() -> open(settings).setVisible(true));
    }

    // The saved look-and-feel and font size, applied before any window is built.
    static void applyDisplayOptions(ConfigWriter settings) {
        String lookAndFeel = DisplayOptionsPanel.readSavedLookAndFeel(settings);
        int size = DisplayOptionsPanel.readSavedSize(settings);
        if (headless)
            return;
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
                if (info.getName().equals(lookAndFeel))
                    UIManager.setLookAndFeel(info.getClassName());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        for (Object key : Collections.list(UIManager.getDefaults().keys()))
            if (UIManager.get(key) instanceof FontUIResource font)
                UIManager.put(key, new FontUIResource(font.deriveFont((float) size)));
    }

    static WindowOwner open(ConfigWriter settings) {
        applyDisplayOptions(settings);
        WindowOwner owner = new WindowOwner(settings);
        ExtensionController controller = new ExtensionController(owner);
        controller.initialize();
        controller.attachAll(settings);
        MainPanel panel = new MainPanel(controller, owner);
        panel.load(settings);
        controller.setPanel(panel);
        owner.setPanel(panel);
        controller.setReady(true);
        return owner;
    }
}
