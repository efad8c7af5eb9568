package burp;

import javax.swing.JSplitPane;

class SplitPanel extends JSplitPane {
    SplitPanel() {
        super(HORIZONTAL_SPLIT, null, null);
    }
}
