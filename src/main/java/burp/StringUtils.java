package burp;

import java.awt.Component;

final class StringUtils {
    // Whether the component carries the given name.
    static boolean hasName(Component component, String name) {
        return name.equals(component.getName());
    }
}
