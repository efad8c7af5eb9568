package burp;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

// A status label; also carries the static debug flag and tags a history item.
class DebugFlags extends JLabel {
    static boolean debug;

    void setEmphasized(boolean emphasized) {
        setFont(getFont().deriveFont(emphasized ? Font.BOLD : Font.PLAIN));
    }

    void setAlert(boolean alert) {
        setForeground(alert ? Color.RED : null);
    }
}
