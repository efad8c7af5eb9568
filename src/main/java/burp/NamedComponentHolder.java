package burp;

import java.awt.Component;

class NamedComponentHolder implements NamedHolder {
    private final String name;
    private final Component component;
    private final RequestTab item;

    NamedComponentHolder(RequestTabList list, String name, Component component, RequestTab item) {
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

    public RequestTab getItem() {
        return item;
    }
}
