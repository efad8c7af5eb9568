package burp;

import java.awt.Component;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Edits a list of settings entries as lines of text; the scanner's general settings are its excluded addresses.
class SettingsModel {
    private final BlockedFilter settings;
    private final JTextArea text = new JTextArea(10, 40);

    SettingsModel(BlockedFilter settings) {
        this.settings = settings;
        this.text.setText(settings.getText());
        // Shows what was loaded or reset since the tab was last seen.
        this.text.addHierarchyListener(e -> {
            if (this.text.isShowing() && !this.text.getText().equals(settings.getText())) {
                this.text.setText(settings.getText());
            }
        });
        this.text.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                SettingsModel.this.settings.setText(SettingsModel.this.text.getText());
            }
        });
    }

    Component getComponent() {
        return new JScrollPane(this.text);
    }
}
