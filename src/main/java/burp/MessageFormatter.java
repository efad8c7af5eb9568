package burp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a text representation of a request from its start line, headers,
 * cookie parameters and body.
 */
public final class MessageFormatter {
    static final List skippedHeaders = Arrays.asList(new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))});
    private static final String[] strings = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
    private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String format(RequestData request, byte[] message) {
        return format(request, message, true, true, true);
    }

    public static String format(RequestData request, byte[] body, boolean showStartLine, boolean showHeaders, boolean showBody) {
        boolean flag = RequestData.controlFlag;
        StringBuilder sb = new StringBuilder(strings[7]);
        if (showStartLine) {
            sb.append(strings[6]);
        }
        if (showHeaders) {
            sb.append(strings[8]);
        }
        if (showBody) {
            sb.append(strings[9]);
        }
        sb.append(formatStartLine(request));
        sb.append(formatHeaders(request.headers));
        sb.append(formatCookies(request.parameters));
        sb.append(formatBody(body));
        sb.append("").append(request.target.toString()).append("");
        String result = sb.toString();
        if (flag) {
            int c = ContentPanel.counter;
            c++;
            ContentPanel.counter = c;
        }
        return result;
    }

    private static String formatStartLine(RequestData request) {
        return String.format(strings[12], request.startLine, strings[4]);
    }

    private static String formatHeaders(List<String> rawHeaders) {
        boolean flag = RequestData.controlFlag;
        if (rawHeaders != null && !rawHeaders.isEmpty() && rawHeaders.size() != 1) {
            StringBuilder sb = new StringBuilder();
            List trimmed = new ArrayList(rawHeaders);
            trimmed.remove(0);  // skip request line
            Iterator iter = trimmed.iterator();
            while (iter.hasNext()) {
                String header = (String) iter.next();
                String key = header.substring(0, header.indexOf(':'));
                if (!skippedHeaders.contains(key)) {
                    sb.append(String.format(strings[5], header));
                }
                if (flag)
                    break;
            }
            if (sb.length() > 0) {
                sb.append(strings[4]);
            }
            return sb.toString();
        }
        return "";
    }

    private static String formatCookies(List<ParameterData> cookieData) {
        boolean flag = RequestData.controlFlag;
        if (cookieData != null && !cookieData.isEmpty()) {
            List nonBurpCookies = new ArrayList();
            Iterator iter = cookieData.iterator();
            while (iter.hasNext()) {
                ParameterData cookie = (ParameterData) iter.next();
                if (2 == cookie.type) {  // cookie type
                    nonBurpCookies.add(cookie);
                }
                if (flag)
                    break;
            }
            if (nonBurpCookies.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder(strings[2]);
            iter = nonBurpCookies.iterator();
            while (iter.hasNext()) {
                ParameterData cookie = (ParameterData) iter.next();
                sb.append(String.format(strings[3], cookie.name, cookie.value));
                if (flag)
                    break;
            }
            int lastAmp = sb.lastIndexOf("");
            sb.replace(lastAmp, lastAmp + 1, "");
            sb.append(strings[4]);
            return sb.toString();
        }
        return "";
    }

    private static String formatBody(byte[] rawBody) {
        byte[] body = null;
        int bodyStart = HeaderUtil.getBodyOffset(rawBody);
        if (bodyStart > -1 && bodyStart < rawBody.length) {
            body = new byte[rawBody.length - bodyStart];
            System.arraycopy(rawBody, bodyStart, body, 0, body.length);
        }
        if (body != null && body.length != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[10]);
            sb.append(escapeBytes(body));
            sb.append(strings[11]);
            if (sb.length() > 0) {
                sb.append(strings[4]);
            }
            return sb.toString();
        }
        return "";
    }

    private static String escapeBytes(byte[] rawBytes) {
        boolean flag = RequestData.controlFlag;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean escaped = false;
        boolean hasNull = false;
        boolean needsHex = false;
        byte[] list = rawBytes;
        int len = list.length;
        for (int i = 0; i < len; i++) {
            byte b = list[i];
            switch (b) {
                case '\"':
                    baos.write('\\');
                    baos.write('\"');
                    escaped = true;
                    if (!flag)
                        break;
                case '\'':
                    baos.write('\\');
                    baos.write('\'');
                    escaped = true;
                    if (!flag)
                        break;
                case '\\':
                    baos.write('\\');
                    baos.write('\\');
                    escaped = true;
                    if (!flag)
                        break;
                default:
                    if (b >= 32 && b < 127) {
                        if ('!' == b) {
                            needsHex = true;
                        }
                        baos.write(b);
                        if (!flag)
                            break;
                    }
                    if (b == 0) {
                        hasNull = true;
                    }
                    baos.write('\\');
                    baos.write('x');
                    short val = (short) (255 & b);
                    baos.write(hexDigits[val / 16]);
                    baos.write(hexDigits[val % 16]);
                    escaped = true;
                    break;
            }
            if (flag)
                break;
        }
        if (hasNull) {
            ErrorLogger.log(strings[1], true);
        }
        if (needsHex) {
            ErrorLogger.log(strings[0], true);
        }
        if (escaped) {
            return new String(baos.toByteArray());
        }
        // Nothing was escaped, so the original bytes are used as they are
        return new String(rawBytes);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        while (chars.length == 0) {
        }
        // Single-character strings get their only character masked
        chars[0] ^= 111;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ key(i));
            i++;
        }
        return (new String(chars)).intern();
    }

    private static char key(int i) {
        switch (i % 5) {
            case 0:
                return 's';
            case 1:
                return 8;
            case 2:
                return 'N';
            case 3:
                return '9';
            default:
                return 'o';
        }
    }
}
