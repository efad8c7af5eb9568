package burp;

import java.util.Base64;

// Base64 for stored binary values.
final class StoredBytesCodec {
    static byte[] wrap(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    static byte[] unwrap(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    static char[] encodeChars(byte[] data) {
        return new String(wrap(data), java.nio.charset.StandardCharsets.ISO_8859_1).toCharArray();
    }

    static byte[] decodeBytes(byte[] data) {
        return unwrap(data);
    }
}
