package burp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

// The main window's content: one tab per tool, holding that tool's own components.
public class MainPanel extends JTabbedPane {
    private final ExtensionController controller;
    final InterceptOptionsPanel requestOptions;
    final InterceptOptionsPanel responseOptions;
    final HostListModel hosts;
    final SocketRegistry proxyListener;
    final SpiderController spider;
    final PassiveActiveScanner scanner;
    final SplitMessageView issues;
    final RequestTabList repeater;
    final SenderBackedExtension sender;
    final DisplayOptionsPanel display;
    final JobPanel jobs;
    final FormPanel secrets;

    MainPanel(ExtensionController controller, WindowOwner owner) {
        this.controller = controller;
        ExtensionListener listener = owner.getListener();

        ProxyOptionsContext config = new ProxyOptionsContext(controller);
        InterceptRuleManager rules = config.getProxySettings().getRules();
        requestOptions = new InterceptOptionsPanel(config, rules, true);
        responseOptions = new InterceptOptionsPanel(config, rules, false);
        hosts = ((ProxyHistoryModel) controller.getHistoryModel()).getHosts();
        JPanel proxy = new JPanel();
        proxy.setLayout(new BoxLayout(proxy, BoxLayout.Y_AXIS));
        proxy.add(requestOptions);
        proxy.add(responseOptions);
        proxy.add(hostsPanel());
        // loaded here, before its panel is made, so the panel shows the port in use
        proxyListener = new SocketRegistry(new File(owner.getSettings().file.getAbsoluteFile().getParentFile(), ".security-ca.p12"));
        proxyListener.load(owner.getSettings());
        proxyListener.rules = rules;
        proxyListener.historyStore = listener.getHistoryStore();
        proxyListener.history = new ItemHistory(new Context() {
            public State getState() {
                return () -> false;
            }

            public Tools getTools() {
                return () -> (kind, item) -> { };
            }

            public Scope getScope() {
                return () -> request -> true;
            }
        });
        proxy.add(proxyListener.getComponent());
        proxy.add(new TaskHost(proxyListener.history));
        addTab("Proxy", new JScrollPane(proxy));

        spider = new SpiderController(owner, listener);
        SpiderContext crawl = new SpiderContext(spider, listener.getSiteMapStore());
        spider.setSession(crawl);
        JTabbedPane spiderTabs = tabs(spider.getFilterChains());
        spiderTabs.addTab("Site map", crawl.createPanel());
        addTab("Spider", spiderTabs);

        ScannerConfig scannerConfig = new ScannerConfig();
        scanner = new PassiveActiveScanner(owner, scannerConfig, listener);
        issues = new SplitMessageView(new ViewContext(scannerConfig, owner.getSettings()));
        JTabbedPane scan = tabs(scanner.getScanComponents());
        scan.addTab("", issues.getComponent());
        scan.addTab("", new SearchPanel(owner));
        addTab("Scanner", scan);

        repeater = new RequestTabList(owner, new ExtensionCore(controller, owner), listener);
        repeater.initialize();
        addTab("Repeater", repeater.model.getComponent());

        sender = new SenderBackedExtension(owner, listener);
        repeater.core.sender = sender;
        spiderTabs.addTab("", new RequestOwner(listener.getSiteMapStore(), sender));
        repeater.core.scanner = proxyListener.scanner = scanner;
        repeater.core.scannerConfig = proxyListener.scannerConfig = scannerConfig;
        for (ExtensionTab tab : sender.getTabs())
            addTab(tab.getTitle(), tab.getComponent());

        addTab("Extensions", new ManagerPanel(controller.getHelpers(), scannerConfig));

        display = new DisplayOptionsPanel();
        jobs = new JobPanel();
        JPanel options = new JPanel(new BorderLayout());
        options.add(display, BorderLayout.NORTH);
        options.add(jobs, BorderLayout.CENTER);
        secrets = new FormPanel(owner);
        options.add(secrets, BorderLayout.SOUTH);
        addTab("Options", options);

        JPopupMenu menu = new JPopupMenu();
        JMenuItem popOut = new JMenuItem("\u2197");
        popOut.addActionListener(e -> popOut(owner));
        menu.add(popOut);
        setComponentPopupMenu(menu);
    }

    // Shows the selected tool in a window of its own, titled with its name; closing the window puts the tool back.
    private void popOut(WindowOwner owner) {
        int index = getSelectedIndex();
        String title = getTitleAt(index);
        Component tool = getComponentAt(index);
        removeTabAt(index);
        ExtensionOwner named = new ExtensionOwner() {
            public String getDisplayName() {
                return title;
            }

            public ToolMenu[] getMenus(boolean all) {
                return owner.getMenus(all);
            }

            public BaseFrame getFrame() {
                return owner.getFrame();
            }

            public ErrorLogger getEventLog() {
                return owner.getEventLog();
            }
        };
        new MenuFrame(owner.getEventLog(), named, tool).addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                insertTab(title, null, tool, null, Math.min(index, getTabCount()));
            }
        });
    }

    private static JTabbedPane tabs(ExtensionTab[] tabs) {
        JTabbedPane pane = new JTabbedPane();
        for (ExtensionTab tab : tabs)
            pane.addTab(tab.getTitle(), tab.getComponent());
        return pane;
    }

    // The hostname table with fields and buttons to add and remove entries.
    private JPanel hostsPanel() {
        JTextField host = new JTextField(20);
        JTextField address = new JTextField(15);
        JButton add = new JButton("Add");
        JButton remove = new JButton("Remove");
        add.addActionListener(e -> {
            HostEntry entry = HostEntry.fromConfigString("1 " + host.getText().trim() + " " + address.getText().trim());
            if (entry != null)
                hosts.addEntry(entry);
        });
        remove.addActionListener(e -> {
            int row = hosts.getTable().getSelectedRow();
            if (row != -1)
                hosts.removeEntry(hosts.getTable().convertRowIndexToModel(row));
        });
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fields.add(host);
        fields.add(address);
        fields.add(add);
        fields.add(remove);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(hosts.getTable()), BorderLayout.CENTER);
        panel.add(fields, BorderLayout.SOUTH);
        return panel;
    }

    // Each tool's own settings, after the controller's components were loaded.
    void load(ConfigWriter settings) {
        requestOptions.loadConfig(settings);
        responseOptions.loadConfig(settings);
        requestOptions.refresh();
        responseOptions.refresh();
        spider.loadSettings(settings);
        scanner.applySettings(settings);
        repeater.restoreItems(settings);
        sender.loadSettings(settings);
        jobs.load(settings);
        secrets.load(settings);
    }

    // Back to the defaults: the controller's components and each tool's own settings.
    void reset() {
        controller.refreshAll();
        requestOptions.applyOptions();
        responseOptions.applyOptions();
        spider.reset();
        scanner.reset();
        repeater.reset();
        display.resetToDefaults();
    }

    // The proxy history, every request tab and the issues, in one project file.
    void saveProject(File file, ProgressCallback progress) throws IOException {
        ProjectFile project = new ProjectFile();
        if (proxyListener.history.writeItems(project.node("history"), progress, 0, 30, false)
                && repeater.renderItems(project.node("tabs"), progress, 30, 30, false)
                && issues.saveIssues(project.node("issues"), progress, 60, 100, false))
            project.save(file);
    }

    // A project file's history, tabs and issues in place of the current ones.
    void openProject(File file, ProgressCallback progress) throws IOException {
        ProjectFile project = ProjectFile.read(file);
        if (proxyListener.history.loadItems(project.open("history"), true, progress)
                && repeater.loadItems(project.open("tabs"), true, progress))
            issues.loadIssues(project.open("issues"), true, progress);
    }

    void save(ConfigWriter settings) {
        controller.detachAll(settings);
        display.saveState(settings);
        requestOptions.saveConfig(settings);
        responseOptions.saveConfig(settings);
        spider.saveSettings(settings);
        scanner.saveSettings(settings);
        repeater.restoreSelected(settings);
        sender.saveSettings(settings);
        jobs.save(settings);
        secrets.save(settings);
        proxyListener.save(settings);
    }
}
