package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionListenerAdapter implements ActionListener {
    final MessageEditorTab tab;

    ActionListenerAdapter(MessageEditorTab tab) {
        this.tab = tab;
    }

    public void actionPerformed(ActionEvent event) {
        MessageEditorTab.onFormatAction(tab, event);
    }
}
