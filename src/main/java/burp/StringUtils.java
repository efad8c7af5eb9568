package burp;

import java.awt.Component;

final class StringUtils {
    // Whether the component carries the given name.
    static boolean isSame(Component component, String name) {
        return name.equals(component.getName());
    }
}
