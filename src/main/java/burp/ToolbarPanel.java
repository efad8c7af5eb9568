package burp;

import java.awt.event.ActionEvent;

class ToolbarPanel implements ConfigurableComponent {
    final DialogOwner owner;

    ToolbarPanel(DialogOwner owner) {
        this.owner = owner;
    }

    boolean hasState() {
        return false;
    }

    static void handleAction(ToolbarPanel panel, ActionEvent event) {
    }
}
