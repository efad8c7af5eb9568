package burp;

import javax.swing.JSplitPane;

// A split pane whose divider is placed by percent.
class ResizableSplitPane extends JSplitPane {
    ResizableSplitPane(int orientation) {
        super(orientation);
    }

    void setDividerPercent(int percent) {
        setResizeWeight(percent / 100.0);
        setDividerLocation(percent / 100.0);
    }
}
