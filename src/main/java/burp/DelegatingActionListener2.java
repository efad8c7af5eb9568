package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener2 implements ActionListener {
    final EditorOwner owner;

    DelegatingActionListener2(EditorOwner owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        EditorOwner.dispatchAction(owner, event);
    }
}
