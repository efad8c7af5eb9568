/*
 * Forwards every action event it receives to EditorOwner.handleAction, together with the owner
 * supplied at construction.
 */
package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Editor actions
 */
class EditorActionListener implements ActionListener {
    final EditorOwner owner;



    EditorActionListener(EditorOwner editorOwner) {
        owner = editorOwner;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        EditorOwner.handleAction(owner, actionEvent);
    }
}
