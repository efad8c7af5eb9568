package burp;

import java.awt.Component;
import javax.swing.JFrame;

public class BaseFrame extends JFrame {
    public void centerOn(Component parent) {
        setLocationRelativeTo(parent);
    }
}
