package burp;

import java.io.IOException;
import java.io.InputStream;

// Reads a bundled resource; null when it is missing.
class PayloadLoader {
    static byte[] load(String path) {
        try (InputStream in = PayloadLoader.class.getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
