package burp;

import java.io.IOException;
import java.io.InputStream;

class ResourceLoader {
    // A resource on the class path, or no bytes when there is none.
    static byte[] load(String name) {
        if (name.isEmpty() || name.endsWith("/")) {
            return new byte[0];
        }
        try (InputStream in = ResourceLoader.class.getResourceAsStream("/" + name)) {
            return in == null ? new byte[0] : in.readAllBytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
