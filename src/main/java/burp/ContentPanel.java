package burp;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

class ContentPanel extends JPanel {
    static int counter;
    static int changeCount;
    private int emptyAdds;

    // The layout places are hidden (empty) constants: the first such part goes on top, the rest in the centre.
    protected void addImpl(Component comp, Object constraints, int index) {
        if ("".equals(constraints)) {
            constraints = emptyAdds++ == 0 ? BorderLayout.NORTH : BorderLayout.CENTER;
        }
        super.addImpl(comp, constraints, index);
    }
}
