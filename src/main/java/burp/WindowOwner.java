package burp;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.IOException;
import javax.swing.JMenuBar;

// The main window: it holds the tool tabs, and on close saves every setting and exits.
public class WindowOwner extends BaseFrame implements DialogOwner, ExtensionOwner {
    private final ConfigWriter settings;
    private final ExtensionListener listener = new ExtensionListener();
    private final ErrorLogger eventLog = new ErrorLogger(this, "");
    private MainPanel panel;

    WindowOwner(ConfigWriter settings) {
        this.settings = settings;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));
    }

    void setPanel(MainPanel panel) {
        this.panel = panel;
        setContentPane(panel);
        setJMenuBar(new JMenuBar());
        getJMenuBar().add(new ControlPanel(this, panel));
        setSize(1200, 800);
        setLocationRelativeTo(null);
    }

    static void handleClose(WindowOwner owner, WindowEvent event) {
        owner.panel.save(owner.settings);
        owner.panel.sender.shutdown();
        try {
            owner.settings.save();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        owner.dispose();
        System.exit(0);
    }

    public ConfigWriter getSettings() {
        return settings;
    }

    public boolean isToolEnabled(byte tool) {
        return true;
    }

    public ExtensionListener getListener() {
        return listener;
    }

    public Component getWindow() {
        return this;
    }

    public String getDisplayName() {
        return getTitle();
    }

    public ToolMenu[] getMenus(boolean all) {
        return null;
    }

    public BaseFrame getFrame() {
        return this;
    }

    public ErrorLogger getEventLog() {
        return eventLog;
    }
}
