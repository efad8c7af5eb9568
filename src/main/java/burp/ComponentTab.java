package burp;

import java.awt.Component;

// A tab that shows one component.
class ComponentTab implements ExtensionTab {
    private final Component component;
    private final String title;

    ComponentTab(Component component, String title) {
        this.component = component;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Component getComponent() {
        return this.component;
    }
}
