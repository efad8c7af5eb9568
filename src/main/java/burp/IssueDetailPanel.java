package burp;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

// One issue: its fields and texts above, its requests and responses with their highlights below.
class IssueDetailPanel implements ComponentSource {
    private final JEditorPane text = new JEditorPane("text/html", "");
    private final JTabbedPane messages = new JTabbedPane();
    private final JSplitPane panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(this.text), this.messages);

    IssueDetailPanel(ViewContext context) {
        this.text.setEditable(false);
        this.panel.setResizeWeight(0.5);
    }

    @Override
    public Component getComponent() {
        return this.panel;
    }

    @Override
    public void showIssue(AuditIssueInfo issue) {
        StringBuilder html = new StringBuilder("<html><body><p>");
        for (String field : new String[]{issue.getIssueName(), SeverityMapper.toLabel(issue.getSeverity()),
                ConfidenceMapper.toLabel(issue.getConfidence()), String.valueOf(issue.getHttpService()), issue.getPath()}) {
            html.append(BaseOption.escape(String.valueOf(field))).append("<br>");
        }
        html.append("</p>");
        for (String part : new String[]{issue.getIssueBackground(), issue.getIssueDetail(), issue.getRemediationBackground(), issue.getRemediationDetail()}) {
            if (part != null) {
                html.append("<p>").append(part).append("</p>");
            }
        }
        this.text.setText(html.append("</body></html>").toString());
        this.text.setCaretPosition(0);
        this.messages.removeAll();
        for (IssueMessage message : issue.getMessages()) {
            this.messages.addTab("", messageArea(message.getRequest(), message.requestMarkers));
            this.messages.addTab("", messageArea(message.getResponse(), message.responseMarkers));
        }
    }

    // The message as text, one char per byte, with the ranges highlighted.
    private static Component messageArea(byte[] message, List<int[]> markers) {
        JTextArea area = new JTextArea(message == null ? "" : Base64Codec.bytesToString(message, 0, message.length));
        area.setEditable(false);
        area.setLineWrap(true);
        if (markers != null) {
            DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.ORANGE);
            for (int[] marker : markers) {
                try {
                    area.getHighlighter().addHighlight(marker[0], Math.min(marker[1], area.getText().length()), painter);
                } catch (BadLocationException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return new JScrollPane(area);
    }
}
