package burp;

import java.awt.GraphicsEnvironment;

final class EnvironmentCheck {
    // Whether windows can be shown.
    static boolean isSupported() {
        return !GraphicsEnvironment.isHeadless();
    }
}
