package burp;

import java.awt.event.ActionEvent;
import javax.swing.JPanel;

public class OptionsPanel extends JPanel {
    static void handleAction(OptionsPanel panel, ActionEvent e) {
    }

    static void handleAltAction(OptionsPanel panel, ActionEvent e) {
    }
}
