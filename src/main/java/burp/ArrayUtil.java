package burp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// Byte array helpers; text is one byte per character.
class ArrayUtil {
    static boolean loopGuard;

    static byte[] extract(byte[] src, int off, int len) {
        return Arrays.copyOfRange(src, off, off + len);
    }

    static byte[] copyRange(byte[] src, int from, int to) {
        return Arrays.copyOfRange(src, from, to);
    }

    static String fromBytes(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] toBytes(char[] chars) {
        byte[] out = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            out[i] = (byte) chars[i];
        }
        return out;
    }

    static void toLowerCase(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = toLowerCase(data[i]);
        }
    }

    static byte toLowerCase(byte b) {
        return b >= 'A' && b <= 'Z' ? (byte) (b + 32) : b;
    }
}
