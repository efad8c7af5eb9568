package burp;

import java.nio.charset.StandardCharsets;

class Latin1Text
{
    static String convert(byte[] bytes)
    {
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
    }

    static byte[] convert(String text)
    {
        return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
