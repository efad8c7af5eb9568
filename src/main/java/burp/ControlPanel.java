package burp;

import java.awt.event.ActionEvent;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.ProgressMonitor;

// The main window's menu: save the project to a file, open a project file, restore the default settings.
class ControlPanel extends JMenu {
    private final WindowOwner owner;
    private final MainPanel panel;
    private final JFileChooser chooser = new JFileChooser();

    ControlPanel(WindowOwner owner, MainPanel panel) {
        super("File");
        this.owner = owner;
        this.panel = panel;
        add("Save project...").addActionListener(new ControlActionListener(this));
        add("Open project...").addActionListener(new ControlPanelActionListener(this));
        add("Restore defaults").addActionListener(e -> panel.reset());
    }

    // Saves the proxy history, the request tabs and the issues to the chosen file.
    static void onAction(ControlPanel menu, ActionEvent event) {
        if (menu.chooser.showSaveDialog(menu.owner) == JFileChooser.APPROVE_OPTION) {
            menu.run(true, menu.chooser.getSelectedFile());
        }
    }

    // Opens the chosen project file in place of the current history, tabs and issues.
    static void handleAction(ControlPanel menu, ActionEvent event) {
        if (menu.chooser.showOpenDialog(menu.owner) == JFileChooser.APPROVE_OPTION) {
            menu.run(false, menu.chooser.getSelectedFile());
        }
    }

    private void run(boolean save, File file) {
        ProgressMonitor monitor = new ProgressMonitor(owner, file.getName(), null, 0, 100);
        ProgressCallback progress = (done, detail) -> {
            monitor.setProgress((int) done);
            return !monitor.isCanceled();
        };
        try {
            if (save) {
                panel.saveProject(file, progress);
            } else {
                panel.openProject(file, progress);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            monitor.close();
        }
    }
}
