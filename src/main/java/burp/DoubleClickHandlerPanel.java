package burp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// A request tab: target fields, the request to edit and send, the response, and the tab's history.
class DoubleClickHandlerPanel extends JPanel implements ItemView, PayloadSource {
    private final RequestTabList list;
    private final ViewHost host;
    final JTextField hostField = new JTextField(20);
    final JTextField portField = new JTextField(5);
    final JCheckBox secureBox = new JCheckBox("https");
    final CounterHolder requestArea = new CounterHolder();
    final JTextArea responseArea = new JTextArea();
    final JList<String> historyList = new JList<String>();
    final JButton sendButton = new JButton("\u25b6");
    final JButton cancelButton = new JButton("\u25a0");
    final JButton backButton = new JButton("<");
    final JButton forwardButton = new JButton(">");
    final JButton sendToButton = new JButton("\u21aa");
    final JButton siteMapButton = new JButton("+");
    private final JLabel status = new JLabel();
    private byte flag;

    DoubleClickHandlerPanel(RequestTabList list, ViewHost host, HistoryState state) {
        super(new BorderLayout());
        this.list = list;
        this.host = host;
        responseArea.setEditable(false);
        cancelButton.setEnabled(false);
        sendButton.addActionListener(e -> {
            host.setPayload(this);
            host.sendRequest();
        });
        cancelButton.addActionListener(e -> host.cancel());
        backButton.addActionListener(e -> {
            host.goBack();
            updateHistory();
        });
        forwardButton.addActionListener(e -> {
            host.goForward();
            updateHistory();
        });
        sendToButton.addActionListener(e -> sendTo());
        siteMapButton.addActionListener(e -> ImportController.importSelected(list, this));
        historyList.addMouseListener(new DoubleClickListener(this));
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : new Component[] { sendButton, cancelButton, backButton, forwardButton, hostField, portField, secureBox, sendToButton, siteMapButton, status })
            bar.add(c);
        JSplitPane messages = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, requestArea.withFormatTab(this::getService), new JScrollPane(responseArea));
        messages.setResizeWeight(0.5);
        add(bar, BorderLayout.NORTH);
        add(messages, BorderLayout.CENTER);
        add(new JScrollPane(historyList), BorderLayout.EAST);
        updateHistory();
    }

    static DoubleClickHandlerPanel getModel(DoubleClickHandlerPanel panel) {
        return panel;
    }

    static int getSelected(DoubleClickHandlerPanel panel) {
        return panel.historyList.getSelectedIndex();
    }

    // Shows the earlier request picked in the history list.
    void select(int index) {
        if (index < 0)
            return;
        host.backBy(index + 1);
        updateHistory();
    }

    // Hands the tab's current request to the send-to tool.
    private void sendTo() {
        List<byte[]> batch = new ArrayList<byte[]>();
        for (RequestRecord record : list.getSelectedRequests())
            batch.add(record.getRequest());
        if (list.core.sender != null)
            list.core.sender.sendBatch(batch);
    }

    private void updateHistory() {
        backButton.setEnabled(host.isBackEnabled());
        forwardButton.setEnabled(host.isForwardEnabled());
        historyList.setListData(host.getHistory().toArray(new String[0]));
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getFlags() {
        return flag;
    }

    public ItemView getTarget() {
        return this;
    }

    public byte[] getBytes() {
        return getEncoded();
    }

    public void setService(HttpServiceRef service) {
        hostField.setText(service == null ? "" : service.getHost());
        portField.setText(service == null ? "" : Integer.toString(service.getPort()));
        secureBox.setSelected(service != null && service.isSecure());
    }

    public HttpServiceRef getService() {
        try {
            String name = hostField.getText().trim();
            return name.isEmpty() ? null : HttpServiceRef.create(name, Integer.parseInt(portField.getText().trim()), secureBox.isSelected());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setRequest(byte[] request) {
        requestArea.setText(new String(request, StandardCharsets.ISO_8859_1));
    }

    // The request as typed, with line ends as HTTP writes them.
    public byte[] getEncoded() {
        return requestArea.getText().replaceAll("\r?\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    public Component getComponent() {
        return this;
    }

    public void setBusy(boolean busy) {
        sendButton.setEnabled(!busy);
        cancelButton.setEnabled(busy);
    }

    public void setStatus(String text) {
        status.setText(text);
    }

    public int[] getSelectionState() {
        return new int[] { requestArea.getSelectionStart(), requestArea.getSelectionEnd() };
    }

    public void setEntry(HistoryEntry entry) {
        if (entry != null) {
            setService(entry.getService());
            setRequest(entry.getRequest());
            byte[] response = entry.getResponseContent();
            responseArea.setText(response == null ? "" : new String(response, StandardCharsets.ISO_8859_1));
            int[] selection = entry.getSelection();
            if (selection != null)
                requestArea.select(selection[0], selection[1]);
        }
        updateHistory();
    }

    public void setEditable(boolean editable) {
        requestArea.setEditable(editable);
    }
}
