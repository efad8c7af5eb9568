/*
 * Shows message bytes in a text pane and can re-indent them. setContent and the format button both
 * feed reformat, which walks a list of Marker segments, rebuilds the text with line breaks and
 * two-space indents chosen by segment type, parses the result again with ContentFormatter and
 * hands text and markers to the pane. The fields content, contentLength and modified are shared:
 * setContent clears modified, the format button sets it, and getData uses it to choose between the
 * stored bytes and the stored prefix plus the pane's edited text. Read-only tabs drop the top
 * panel that holds the format button.
 */
package burp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;

public class MessageEditorTab extends ContentPanel {

    private MessageTextPane editor;

    /**
     * Last array and length given to setContent; they are compared by reference so that repeated
     * calls with the same buffer skip reformatting.
     */
    private byte[] content;
    private int contentLength;
    /**
     * Nesting depth during reformat, reset to 0 at its start and read by writeLines as the
     * starting depth of each segment.
     */
    private int indentLevel;

    /**
     * Set by the format button, cleared by setContent, and combined with the pane's own modified
     * flag in isModified.
     */
    private boolean modified;

    /**
     * Passed to ContentFormatter.parse; format 0 also enables extra depth handling for some
     * opening elements in reformat.
     */
    private byte format;
    private boolean editable;

    /**
     * One indent step, so depth 3 writes six spaces after the line break.
     */
    private static final byte[] indentBytes = new byte[]{' ', ' '};

    public MessageEditorTab(MouseListener mouseListener, boolean editable, byte format) {
        initComponents();

        this.editable = editable;
        this.format = format;

        // initComponents has already added the top panel, so read-only tabs remove it again here.
        if (!editable) {
            remove(topPanel);
        }

        editor = new MessageTextPane(editable);
        editor.setNameKey(NameKey.suite_functions_messageeditor);
        editor.addMouseListener(mouseListener);
        add(editor, strings[3]);
    }


    void setContent(byte[] content, int contentLength, List<Marker> offsets) {

        // Identity check only: the same array with the same length counts as unchanged even if its
        // bytes were changed in place.
        if (content == this.content && contentLength == this.contentLength) {
            return;
        }

        this.content = content;
        this.contentLength = contentLength;
        // New content discards any earlier format-button modification.
        this.modified = false;

        reformat(content, offsets);
    }

    /**
     * Builds the new text segment by segment: type 0 opens a level (break, write, depth+1), type 1
     * closes one (depth-1 clamped at zero, then write), types 2 and 3 are copied line by line
     * through writeLines, type 4 is written at the current depth, and other types are dropped. For
     * segment types 0, 2, 1 the result is the opener, then a new line indented two spaces holding
     * the body, then a new line at depth 0 holding the closer.
     */
    private void reformat(byte[] bytes, List<Marker> offsets) {
        boolean heuristics = DebugFlags.debug;
        byte[] data = bytes;
        Edit head = new Edit();
        // If the loop throws, head keeps the incoming offsets and the pane gets the original
        // bytes, because bytes is only replaced after the loop ends.
        head.segments = offsets;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            indentLevel = 0;
            // -1 means nothing has been written yet, so the first segment never starts with a line
            // break.
            byte lastPart = -1;
            boolean needIndentLeft = false;
            for (Marker seg : offsets) {
                switch (seg.type) {
                    case 0:
                        if (format == 0 && "".equalsIgnoreCase(seg.element.name)) {
                            if (needIndentLeft) {
                                indentLevel--;
                            } else {
                                needIndentLeft = true;
                            }
                        }
                        if (lastPart != -1) {
                            writeIndent(buf, indentLevel);
                        }
                        writeSegment(buf, seg, data);
                        indentLevel++;
                        if (!heuristics) {
                            break;
                        }
                        // falls through
                    case 1:
                        if (format == 0 && "".equalsIgnoreCase(seg.element.name)) {
                            needIndentLeft = false;
                        }
                        indentLevel--;
                        // The clamp keeps surplus closers from driving the depth negative.
                        if (indentLevel < 0) {
                            indentLevel = 0;
                        }
                        // A closer stays on the same line after an opener, a type-3 run or
                        // nothing; after any other segment it starts a new line at the reduced
                        // depth.
                        if (lastPart != 0 && lastPart != 3 && lastPart != -1) {
                            writeIndent(buf, indentLevel);
                        }
                        writeSegment(buf, seg, data);
                        if (!heuristics) {
                            break;
                        }
                        // falls through
                    case 2:
                        // Type 2 starts on a new line unless it is the first segment.
                        writeLines(buf, seg.start, seg.end, data, lastPart != -1);
                        if (!heuristics) {
                            break;
                        }
                        // falls through
                    case 3:
                        // Type 3 continues on the line of a directly preceding opener; if it wrote
                        // no visible text, continue skips the lastPart update, so the next segment
                        // still sees the earlier type.
                        if (!writeLines(buf, seg.start, seg.end, data, lastPart != 0 && lastPart != -1)) {
                            continue;
                        }
                        break;
                    case 4:
                        if (lastPart != -1) {
                            writeIndent(buf, indentLevel);
                        }
                        writeSegment(buf, seg, data);
                        break;
                    default:
                        break;
                }
                lastPart = seg.type;
                if (heuristics) {
                    break;
                }
            }
            bytes = buf.toByteArray();
            // Parsing the rebuilt bytes again makes the markers match the new offsets instead of
            // those of the input.
            head.segments = ContentFormatter.parse(bytes, 0, bytes.length, format);
        } catch (Exception e) {
        }
        // Re-enables the pane, which reset leaves disabled.
        editor.setEditable(editable);
        editor.setEnabled(true);
        editor.setFormattedContent(bytes, head);
    }

    /**
     * Writes a line break and then indentLevel copies of indentBytes; level 0 writes just the
     * break.
     */
    private void writeIndent(ByteArrayOutputStream buf, int indentLevel) throws IOException {
        boolean heuristics = DebugFlags.debug;
        buf.write(EditorConstants.LINE_BREAK);
        for (int i = 0; i < indentLevel; i++) {
            buf.write(indentBytes);
            if (heuristics) {
                break;
            }
        }
    }

    /**
     * Copies a segment without a leading break; any later lines in it still get breaks and
     * indentation relative to indentLevel.
     */
    private void writeSegment(ByteArrayOutputStream buf, Marker seg, byte[] data) throws IOException {
        writeLines(buf, seg.start, seg.end, data, false);
    }

    /**
     * Copies data[start, end) line by line, trimming bytes up to space at both ends and dropping
     * blank lines; every kept line after the first goes on its own line at a depth that follows
     * the braces seen so far, and the return value says whether anything visible was written. At
     * indentLevel 1, the lines "a {", "b", "}" give "a {", then b at depth 2 (four spaces), then
     * "}" back at depth 1.
     */
    private boolean writeLines(ByteArrayOutputStream buf, int start, int end, byte[] data, boolean needNewLineLeft) throws IOException {
        boolean heuristics = DebugFlags.debug;
        boolean newLineWritten = false;
        int newIndentLevel = indentLevel;
        while (start < end) {
            int lineEnd = start;
            while (lineEnd < end && data[lineEnd] != '\n') {
                lineEnd++;
                if (heuristics) {
                    break;
                }
            }
            // Leading trimming is bounded by end, not lineEnd, so an all-blank line moves start
            // past lineEnd and is then skipped because contentEnd is not greater than start.
            while (start < end && data[start] <= ' ') {
                start++;
                if (heuristics) {
                    break;
                }
            }
            int contentEnd = lineEnd;
            while (contentEnd > start && data[contentEnd - 1] <= ' ') {
                contentEnd--;
                if (heuristics) {
                    break;
                }
            }
            if (contentEnd > start) {
                int indentAdjust = 0;
                for (int i = start; i < contentEnd; i++) {
                    switch (data[i]) {
                        case '{':
                            indentAdjust++;
                            if (heuristics) {
                                indentAdjust--;
                            }
                            break;
                        case '}':
                            indentAdjust--;
                            break;
                    }
                    if (heuristics) {
                        break;
                    }
                }
                // A leading closer cancels its own decrement from the loop and instead lowers the
                // depth before the line is written, so the line itself is outdented while the net
                // change stays -1.
                if (data[start] == '}') {
                    indentAdjust++;
                    newIndentLevel--;
                }
                // Only the first kept line depends on needNewLineLeft; later lines always start
                // with a break.
                if (newLineWritten) {
                    writeIndent(buf, newIndentLevel);
                    if (heuristics && needNewLineLeft) {
                        writeIndent(buf, newIndentLevel);
                    }
                } else {
                    newLineWritten = true;
                    if (needNewLineLeft) {
                        writeIndent(buf, newIndentLevel);
                    }
                }
                buf.write(data, start, contentEnd - start);
                newIndentLevel += indentAdjust;
            }
            // Steps over the newline; when lineEnd reached end this moves start past end and ends
            // the loop.
            start = lineEnd + 1;
            if (heuristics) {
                return newLineWritten;
            }
        }
        return newLineWritten;
    }

    /**
     * Reset contents.
     */
    public void reset() {
        // Disables the pane and shows EditorConstants.RESET_CONTENT; contentLength is left
        // unchanged.
        editor.setEditable(false);
        editor.setEnabled(false);
        // Replacing content also means that a later setContent with the previous array is no
        // longer skipped.
        content = EditorConstants.RESET_CONTENT;
        editor.setContent(content);
    }

    byte[] getData() {
        // Unmodified tabs return the stored array itself.
        if (!isModified()) {
            return content;
        }
        // Modified tabs return a new array holding the first contentLength stored bytes followed
        // by the pane's whole current text.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(content, 0, contentLength);
        byte[] edited = editor.getContent();
        out.write(edited, 0, edited.length);
        return out.toByteArray();
    }

    boolean isModified() {
        return modified || editor.isContentModified();
    }

    /**
     * The component argument is ignored; the result depends only on whether the pane has a
     * selection.
     */
    public boolean isEnabled(Component component) {
        return editor.hasSelection();
    }

    /**
     * The component is ignored; the selected characters are converted through ArrayUtil.toBytes.
     */
    public byte[] getSelection(Component component) {
        char[] selected = editor.getSelectedText();
        return ArrayUtil.toBytes(selected);
    }

    /**
     * Creates the top panel with a single format button wired through FormatActionListener; the
     * constructor relies on topPanel being set here so it can remove it.
     */
    private void initComponents() {

        topPanel = new ContentPanel();
        buttonPanel = new ContentPanel();
        formatButton = new ActionButton();

        setLayout(new BorderLayout());

        topPanel.setLayout(new BorderLayout());

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // One row, one column, holding only the format button.
        buttonPanel.setLayout(new GridLayout(1, 1, 0, 5));

        formatButton.setText(strings[1]);
        formatButton.addActionListener(new FormatActionListener(this));
        buttonPanel.add(formatButton);

        topPanel.add(buttonPanel, strings[2]);

        add(topPanel, strings[0]);
    }

    /**
     * Reformats what the pane currently shows, not the stored content, using markers parsed fresh
     * from that text, and marks the tab modified so getData includes the edit.
     */
    private void formatClicked(ActionEvent e) {
        modified = true;
        byte[] data = editor.getContent();
        reformat(data, ContentFormatter.parse(data, 0, data.length, format));
    }

    /**
     * Static bridge that lets FormatActionListener reach the private handler.
     */
    static void onFormatAction(MessageEditorTab tab, ActionEvent e) {
        tab.formatClicked(e);
    }

    private ActionButton formatButton;
    private ContentPanel buttonPanel;
    private ContentPanel topPanel;

    /**
     * The four entries serve as layout constraints for the top panel, button panel and editor, and
     * as the button text.
     */
    private static final String[] strings;

    // The strings are stored XOR-masked and unmasked when the class loads.
    static {
        String[] strs = new String[4];
        char[] xorData = "".toCharArray();
        for (int j = 0; j < xorData.length; j++) {
            xorData[j] = (char) (xorData[j] ^ (j % 5 == 0 ? 65 :
                    j % 5 == 1 ? 126 :
                    j % 5 == 2 ? 25 :
                    j % 5 == 3 ? 46 : 118));
        }
        strs[0] = new String(xorData).intern();
        char[] xorData2 = "".toCharArray();
        for (int j = 0; j < xorData2.length; j++) {
            xorData2[j] = (char) (xorData2[j] ^ (j % 5 == 0 ? 65 :
                    j % 5 == 1 ? 126 :
                    j % 5 == 2 ? 25 :
                    j % 5 == 3 ? 46 : 118));
        }
        strs[1] = new String(xorData2).intern();
        char[] xorData3 = "".toCharArray();
        for (int j = 0; j < xorData3.length; j++) {
            xorData3[j] = (char) (xorData3[j] ^ (j % 5 == 0 ? 65 :
                    j % 5 == 1 ? 126 :
                    j % 5 == 2 ? 25 :
                    j % 5 == 3 ? 46 : 118));
        }
        strs[2] = new String(xorData3).intern();
        char[] xorData4 = "".toCharArray();
        for (int j = 0; j < xorData4.length; j++) {
            xorData4[j] = (char) (xorData4[j] ^ (j % 5 == 0 ? 65 :
                    j % 5 == 1 ? 126 :
                    j % 5 == 2 ? 25 :
                    j % 5 == 3 ? 46 : 118));
        }
        strs[3] = new String(xorData4).intern();
        strings = strs;
    }
}
