package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionListener implements ActionListener {
    final MessageEditorTab tab;

    FormatActionListener(MessageEditorTab tab) {
        this.tab = tab;
    }

    public void actionPerformed(ActionEvent event) {
        MessageEditorTab.onFormatAction(tab, event);
    }
}
