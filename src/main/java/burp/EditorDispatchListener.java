/*
 * Forwards every Swing action event it receives to the static EditorOwner.dispatchAction, along
 * with the EditorOwner given at construction.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorDispatchListener implements ActionListener {
    final EditorOwner owner;

    EditorDispatchListener(EditorOwner owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        EditorOwner.dispatchAction(owner, event);
    }
}
