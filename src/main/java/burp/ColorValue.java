package burp;

import java.awt.Color;

public class ColorValue {
    double value;
    Color color;

    public static boolean flag;

    public ColorValue(double value, Color color) {
        this.value = value;
        this.color = color;
    }
}
