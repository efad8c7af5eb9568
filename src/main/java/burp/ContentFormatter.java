package burp;

import java.util.ArrayList;
import java.util.List;

// Splits markup into tags, text and other records (comments, declarations).
class ContentFormatter {

    static List<Marker> parse(byte[] data, int offset, int length, byte mode) {
        List<Marker> records = new ArrayList<Marker>();
        int end = Math.min(data.length, offset + length);
        int pos = offset;
        while (pos < end) {
            int next = indexOf(data, (byte) '<', pos, end);
            if (next != pos) {
                int stop = next < 0 ? end : next;
                addText(records, data, pos, stop);
                pos = stop;
                continue;
            }
            if (startsWith(data, pos, end, "<!--")) {
                int close = indexOf(data, "-->", pos + 4, end);
                int stop = close < 0 ? end : close + 3;
                records.add(new Marker((byte) 2, pos, stop, null, null));
                pos = stop;
                continue;
            }
            int close = tagEnd(data, pos + 1, end);
            int stop = close < 0 ? end : close + 1;
            byte c = pos + 1 < end ? data[pos + 1] : 0;
            if (c == '!' || c == '?') {
                records.add(new Marker((byte) 2, pos, stop, null, null));
            } else if (c == '/') {
                records.add(new Marker((byte) 1, pos, stop, null, new TagElement(name(data, pos + 2, stop), new Rule[0])));
            } else if (isNameChar(c)) {
                boolean empty = close > 0 && data[close - 1] == '/';
                String name = name(data, pos + 1, stop);
                records.add(new Marker(empty ? (byte) 4 : 0, pos, stop, null,
                        new TagElement(name, attributes(data, pos + 1 + name.length(), empty ? close - 1 : stop - 1))));
            } else {
                int nextTag = indexOf(data, (byte) '<', pos + 1, end);
                stop = nextTag < 0 ? end : nextTag;
                addText(records, data, pos, stop);
            }
            pos = stop;
        }
        return records;
    }

    // The trimmed text of the document's first title element, or null.
    static String extractTitle(byte[] body) {
        List<Marker> records = parse(body, 0, body.length, (byte) 1);
        for (int i = 0; i + 1 < records.size(); i++) {
            Marker record = records.get(i);
            if (record.type == 0 && record.element.name.equalsIgnoreCase("title")) {
                Marker next = records.get(i + 1);
                return next.type == 3 ? next.text : "";
            }
        }
        return null;
    }

    private static void addText(List<Marker> records, byte[] data, int start, int stop) {
        String text = ArrayUtil.fromBytes(ArrayUtil.copyRange(data, start, stop));
        if (!text.trim().isEmpty()) {
            records.add(new Marker((byte) 3, start, stop, text, null));
        }
    }

    private static Rule[] attributes(byte[] data, int pos, int end) {
        List<Rule> rules = new ArrayList<Rule>();
        while (pos < end) {
            while (pos < end && !isNameChar(data[pos])) {
                pos++;
            }
            int nameStart = pos;
            while (pos < end && isNameChar(data[pos])) {
                pos++;
            }
            if (pos == nameStart) {
                break;
            }
            String name = ArrayUtil.fromBytes(ArrayUtil.copyRange(data, nameStart, pos));
            while (pos < end && data[pos] == ' ') {
                pos++;
            }
            String value = "";
            if (pos < end && data[pos] == '=') {
                pos++;
                while (pos < end && data[pos] == ' ') {
                    pos++;
                }
                byte quote = pos < end && (data[pos] == '"' || data[pos] == '\'') ? data[pos] : 0;
                int valueStart = quote != 0 ? pos + 1 : pos;
                int valueEnd = valueStart;
                while (valueEnd < end && (quote != 0 ? data[valueEnd] != quote : data[valueEnd] > ' ' && data[valueEnd] != '>')) {
                    valueEnd++;
                }
                value = ArrayUtil.fromBytes(ArrayUtil.copyRange(data, valueStart, valueEnd));
                pos = quote != 0 && valueEnd < end ? valueEnd + 1 : valueEnd;
            }
            rules.add(new Rule(name, value, nameStart, pos));
        }
        return rules.toArray(new Rule[0]);
    }

    private static String name(byte[] data, int pos, int end) {
        int stop = pos;
        while (stop < end && isNameChar(data[stop])) {
            stop++;
        }
        return ArrayUtil.fromBytes(ArrayUtil.copyRange(data, pos, stop));
    }

    private static boolean isNameChar(byte b) {
        return b < 0 || Character.isLetterOrDigit(b) || b == '-' || b == '_' || b == ':' || b == '.';
    }

    // The closing '>' of a tag, skipping quoted attribute values.
    private static int tagEnd(byte[] data, int pos, int end) {
        byte quote = 0;
        for (; pos < end; pos++) {
            if (quote != 0) {
                quote = data[pos] == quote ? 0 : quote;
            } else if (data[pos] == '"' || data[pos] == '\'') {
                quote = data[pos];
            } else if (data[pos] == '>') {
                return pos;
            }
        }
        return -1;
    }

    private static int indexOf(byte[] data, byte b, int pos, int end) {
        return ByteSearch.indexOfByteForward(data, b, pos, end);
    }

    private static int indexOf(byte[] data, String text, int pos, int end) {
        int found = ByteSearch.indexOf(data, ArrayUtil.toBytes(text), true, pos);
        return found < end ? found : -1;
    }

    private static boolean startsWith(byte[] data, int pos, int end, String text) {
        return pos + text.length() <= end && ArrayUtil.fromBytes(ArrayUtil.copyRange(data, pos, pos + text.length())).equals(text);
    }
}
