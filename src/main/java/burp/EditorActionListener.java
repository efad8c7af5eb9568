package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Editor actions
 */
class EditorActionListener implements ActionListener {
    final EditorOwner cb;



    EditorActionListener(EditorOwner editorOwner) {
        cb = editorOwner;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        EditorOwner.handleAction(cb, actionEvent);
    }
}
