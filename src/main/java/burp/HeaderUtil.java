package burp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Header lines are matched by prefix; a line with no ':' (the status or request line) is never a header.
class HeaderUtil
{
    private static boolean matches(String line, String prefix, boolean caseSensitive)
    {
        if (line.indexOf(':') < 0)
            return false;
        return line.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length());
    }

    /**
     * Replaces the first header starting with prefix (every one when all is
     * set), or with a null line removes them all; adds the line when none
     * matched and add is set.
     */
    static void updateHeader(List<String> headers, String prefix, boolean caseSensitive, String line, boolean add, boolean all)
    {
        boolean found = false;
        for (int i = 0; i < headers.size(); i++)
        {
            if (!matches(headers.get(i), prefix, caseSensitive))
                continue;
            if (line == null)
                headers.remove(i--);
            else if (!found || all)
                headers.set(i, line);
            found = true;
        }
        if (!found && add && line != null)
            headers.add(line);
    }

    static String findHeader(List<String> headers, String prefix, boolean caseSensitive)
    {
        for (String line : headers)
            if (matches(line, prefix, caseSensitive))
                return line;
        return null;
    }

    // A copy that the caller may change.
    static <T> List<T> copy(List<T> list)
    {
        synchronized (list)
        {
            return new ArrayList<T>(list);
        }
    }

    static List<String> toLines(List<String> headers)
    {
        return copy(headers);
    }

    // Offset of the body after the first blank line, or -1 when there is none.
    static int getBodyOffset(byte[] message)
    {
        for (int i = 0; i + 1 < message.length; i++)
        {
            if (message[i] != '\n')
                continue;
            if (message[i + 1] == '\n')
                return i + 2;
            if (i + 2 < message.length && message[i + 1] == '\r' && message[i + 2] == '\n')
                return i + 3;
        }
        return -1;
    }

    // Sets a request's length header to its body's length when it has a body.
    static byte[] fixLength(byte[] request)
    {
        int offset = getBodyOffset(request);
        if (offset < 0)
            return request;
        String head = new String(request, 0, offset, StandardCharsets.ISO_8859_1).trim();
        List<String> lines = new ArrayList<String>(Arrays.asList(head.split("\r?\n")));
        int length = request.length - offset;
        boolean had = findHeader(lines, "Content-Length:", false) != null;
        if (length == 0 && !had)
            return request;
        updateHeader(lines, "Content-Length:", false, "Content-Length: " + length, true, false);
        byte[] newHead = (String.join("\r\n", lines) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
        byte[] out = Arrays.copyOf(newHead, newHead.length + length);
        System.arraycopy(request, offset, out, newHead.length, length);
        return out;
    }
}
