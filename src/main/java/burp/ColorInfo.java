package burp;

import java.awt.Color;

// A highlight colour given to an item.
class ColorInfo {
    final Color color;

    ColorInfo(Color color) {
        this.color = color;
    }
}
