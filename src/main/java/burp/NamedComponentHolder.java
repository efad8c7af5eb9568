package burp;

import java.awt.Component;

class NamedComponentHolder implements NamedHolder {
    private final String name;
    private final Component component;
    private final ScanItem item;

    NamedComponentHolder(ScanItemList list, String name, Component component, ScanItem item) {
        this.name = name;
        this.component = component;
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public Component getComponent() {
        return component;
    }

    public ScanItem getItem() {
        return item;
    }
}
