package burp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// The Extensions tab: loads and unloads extension jars and runs their payload processors.
class ManagerPanel extends JPanel implements IExtensionCallbacks {
    private final IExtensionHelpers helpers;
    private final ScannerConfig issues;
    private final List<PluginClassLoader> loaders = new ArrayList<PluginClassLoader>();
    final DefaultListModel<String> names = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(names);
    final DefaultComboBoxModel<PayloadProcessorRunner> processors = new DefaultComboBoxModel<PayloadProcessorRunner>();
    private final JButton loadButton = new JButton("+");
    private final JButton unloadButton = new JButton("-");
    private final JButton runButton = new JButton("\u25b6");
    private final JTextField payload = new JTextField(30);
    private final JTextField result = new JTextField(30);
    private PayloadContext loading;

    ManagerPanel(IExtensionHelpers helpers, ScannerConfig issues) {
        super(new BorderLayout());
        this.helpers = helpers;
        this.issues = issues;
        result.setEditable(false);
        JComboBox<PayloadProcessorRunner> chooser = new JComboBox<PayloadProcessorRunner>(processors);
        chooser.setRenderer((popupList, runner, index, selected, focus) -> new javax.swing.JLabel(runner == null ? "" : runner.name));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(loadButton);
        buttons.add(unloadButton);
        JPanel run = new JPanel(new FlowLayout(FlowLayout.LEFT));
        run.add(chooser);
        run.add(payload);
        run.add(runButton);
        run.add(result);
        for (JButton button : new JButton[] { loadButton, unloadButton, runButton })
            button.addActionListener(new ManagerPanelActionListener(this));
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(run, BorderLayout.SOUTH);
    }

    static void handleAction(ManagerPanel owner, ActionEvent event) {
        try {
            if (event.getSource() == owner.loadButton)
                owner.choose();
            else if (event.getSource() == owner.unloadButton && owner.list.getSelectedIndex() >= 0)
                owner.unload(owner.list.getSelectedIndex());
            else if (event.getSource() == owner.runButton && owner.processors.getSelectedItem() != null) {
                byte[] value = owner.payload.getText().getBytes(StandardCharsets.ISO_8859_1);
                byte[] processed = ((PayloadProcessorRunner) owner.processors.getSelectedItem()).processPayload(value, value, value);
                owner.result.setText(processed == null ? "" : new String(processed, StandardCharsets.ISO_8859_1));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Asks for the jar and, optionally, a folder of its libraries.
    private void choose() throws IOException {
        JFileChooser jars = new JFileChooser();
        if (jars.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        JFileChooser folders = new JFileChooser(jars.getSelectedFile().getParentFile());
        folders.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        load(jars.getSelectedFile(), folders.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? folders.getSelectedFile() : null);
    }

    // Loads a temporary copy of the jar, since unloading deletes the loader's file, and starts its entry classes.
    void load(File jar, File libraries) throws IOException {
        File copy = File.createTempFile("extension", ".jar");
        Files.copy(jar.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PluginClassLoader loader = new PluginClassLoader(copy, libraries);
        loaders.add(loader);
        names.addElement(jar.getName());
        loading = new PayloadContext(jar.getName());
        for (IExtension extension : ServiceLoader.load(IExtension.class, loader))
            extension.registerCallbacks(this);
    }

    void unload(int index) {
        PluginClassLoader loader = loaders.remove(index);
        names.remove(index);
        for (int i = processors.getSize() - 1; i >= 0; i--)
            if (processors.getElementAt(i).getProcessor().getClass().getClassLoader() == loader)
                processors.removeElementAt(i);
        loader.cleanup();
    }

    public IExtensionHelpers getHelpers() {
        return helpers;
    }

    public void addScanIssue(IScanIssue issue) {
        issues.addIssues(null, Collections.singletonList(new ScanIssueAdapter(issue)));
    }

    public void registerPayloadProcessor(IIntruderPayloadProcessor processor) {
        processors.addElement(new PayloadProcessorRunner(loading, processor));
    }
}
