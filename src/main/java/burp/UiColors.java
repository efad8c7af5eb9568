package burp;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

// Shared fonts, colours and look-and-feel names of the tables.
class UiColors {
    static final Color STANDARD = Color.WHITE;
    static int defaultSize = 12;
    static final List<String> lookAndFeelNames = new ArrayList<String>();
    static Font plainFont = new Font(Font.DIALOG, Font.PLAIN, defaultSize);
    static Font highlightFont = plainFont.deriveFont(Font.BOLD);
    static Color highlightColor = Color.RED;
    static Color selectedBackground = new Color(255, 200, 120);
    static Color selectedForeground = Color.BLACK;
    static Color normalBackground = Color.WHITE;
    static Border focusBorder = BorderFactory.createLineBorder(Color.GRAY);

    static {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            lookAndFeelNames.add(info.getName());
        }
    }
}
