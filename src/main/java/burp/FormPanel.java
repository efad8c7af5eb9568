package burp;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

// The Options tab's secret setting and how it is stored: 0 plain, 1 encrypted with a password, 2 asked for at start.
class FormPanel extends JPanel {
    private static final String MODE = "secret.mode";
    private static final String VALUE = "secret.value";
    private final Window window;
    final JComboBox<Byte> mode = new JComboBox<Byte>(new Byte[] { 0, 1, 2 });
    final JPasswordField secret = new JPasswordField(20);
    private SecureCodec codec = SecureTextCodec.PASSTHROUGH;

    FormPanel(Window window) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.window = window;
        mode.addActionListener(new FormPanelActionListener(this));
        add(mode);
        add(secret);
    }

    // A new mode drops the password given for the old one.
    static void handleAction(FormPanel owner, ActionEvent event) {
        owner.codec = new SecureTextCodec((Byte) owner.mode.getSelectedItem(), null, owner.window);
    }

    void save(ConfigWriter settings) {
        settings.set(MODE, Byte.toString(codec.getMode()));
        settings.set(VALUE, codec.encode(new String(secret.getPassword()), false));
    }

    void load(ConfigWriter settings) {
        String stored = settings.get(MODE);
        mode.setSelectedItem(stored == null ? (byte) 0 : Byte.parseByte(stored));
        secret.setText(codec.decode(settings.get(VALUE), "", "", ""));
    }
}
