package burp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// A blocking dialog's window: the message (editable, and answered with, when no value is asked for), a field when one is, and a button per option.
class DialogWindow extends BaseFrame implements ScannerView {
    private final Window parent;
    private final DialogAction action;
    private final JTextArea text;
    private boolean answered;

    DialogWindow(Window parent, String title, int columns, int rows, DialogAction action) {
        this.parent = parent;
        this.action = action;
        setTitle(title);
        text = new JTextArea(rows, columns);
        text.setEditable(false);
        text.setLineWrap(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                if (!answered)
                    action.closed();
            }
        });
    }

    public BaseFrame getFrame() {
        return this;
    }

    public void setMessage(DialogMessage message) {
        SwingUtilities.invokeLater(() -> {
            text.setText(message.text);
            text.setEditable(!message.input);
            JTextField field = message.secret ? new JPasswordField(30) : new JTextField(30);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            for (int i = 0; i < message.options.length; i++) {
                int choice = i;
                JButton button = new JButton(message.options[i]);
                button.addActionListener(e -> {
                    if (action.answer(new DialogResult(choice, message.input ? field.getText() : text.getText()))) {
                        answered = true;
                        dispose();
                    }
                });
                buttons.add(button);
            }
            if (message.input)
                buttons.add(field, 0);
            getContentPane().removeAll();
            getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            centerOn(parent);
            setVisible(true);
        });
    }
}
