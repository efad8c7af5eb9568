package burp;

import java.util.ArrayList;
import java.util.List;

public class JsonMemberLocator {

    private List<ParameterData> found;
    private byte[] data;
    private int pos;
    private int end;

    public static List<ParameterData> locateMembers(byte[] content, int bodyStart, int bodyEnd) {

        JsonMemberLocator scanner = new JsonMemberLocator(content, bodyStart, bodyEnd);
        return scanner.found;
    }

    private JsonMemberLocator(byte[] content, int bodyStart, int bodyEnd) {
        found = new ArrayList<>();
        data = content;
        pos = bodyStart;
        end = bodyEnd;

        try {
            parseValue(new int[]{0, 0}, (byte) 0);
        } catch (Exception e) {
            return;
        }
    }

    private void parseObject() {
        boolean parseFlag;
        parseFlag = RequestData.parseFlag;


        skipWhitespace();
        if (data[pos] != '{') {
            return;
        }

        pos++;


        while (pos < end) {

            int[] key = parseString();
            skipWhitespace();

            if (data[pos] != ':') {
                return;
            }

            pos++;
            int[] value = parseValue(key, (byte) '}');

            if (value != null) {
                found.add(new ParameterData((byte) 7, ArrayUtil.extract(data, key[0], key[1] - key[0]),
                        ArrayUtil.extract(data, value[0], value[1] - value[0]),
                        key[0], key[1], value[0], value[1]));
            }

            skipWhitespace();
            byte b = data[pos];

            switch (b) {
                case ',': {
                    pos++;
                    skipWhitespace();

                    if (data[pos] == '}') {
                        pos++;
                        return;
                    }
                    continue;
                }
                case '}': {
                    pos++;
                    return;
                }
            }

            if (parseFlag) {
                break;
            }
        }
    }

    private void parseArray(int[] key) {
        boolean parseFlag;
        parseFlag = RequestData.parseFlag;


        skipWhitespace();
        if (data[pos] != '[') {
            return;
        }
        pos++;


        while (pos < end) {
            int[] value = parseValue(key, (byte) ']');

            if (value != null) {
                found.add(new ParameterData((byte) 7, ArrayUtil.extract(data, key[0], key[1] - key[0]),
                        ArrayUtil.extract(data, value[0], value[1] - value[0]),
                        key[0], key[1], value[0], value[1]));
            }
            skipWhitespace();
            byte b = data[pos];

            switch (b) {
                case ',': {
                    pos++;
                    skipWhitespace();

                    if (data[pos] == ']') {
                        pos++;
                        return;
                    }
                    continue;
                }
                case ']': {
                    pos++;
                    return;
                }
            }

            if (parseFlag) {
                break;
            }
        }
    }

    private int[] parseValue(int[] key, byte endToken) {

        skipWhitespace();
        byte b = data[pos];

        switch (b) {
            case '"': {
                return parseString();
            }
            case '[': {
                parseArray(key);
                return null;
            }
            case '{': {
                parseObject();
                return null;
            }
            default: {
                return scanToken((byte) ',', endToken);
            }
        }
    }

    private int[] parseString() {
        boolean val;
        val = RequestData.parseFlag;


        skipWhitespace();
        if (data[pos] != '"') {
            return scanToken((byte) ':', (byte) 0);

        }

        pos++;
        int start = pos;
        int tail = -1;

        while (pos < end) {
            byte b = data[pos];

            switch (b) {
                case '"': {
                    tail = pos;
                    pos++;

                    if (val) {
                        pos++;
                        break;
                    } else {
                        return new int[]{start, tail == -1 ? end : tail};
                    }
                }
                case '\\': {
                    pos++;
                    break;
                }
            }

            pos++;
            if (val) {
                break;
            }
        }
        return new int[]{start, tail == -1 ? end : tail};

    }

    private int[] scanToken(byte endToken1, byte endToken2) {

        boolean var;
        var = RequestData.parseFlag;
        int start = pos;
        int tail = -1;

        while (pos < end) {
            byte b = data[pos];

            if (b >= 0 && b <= ' ') {
                tail = pos;

                if (!var) {
                    break;
                }
            } else if (b == endToken1 || b == endToken2) {
                tail = pos;

                if (!var) {
                    break;
                }
            }

            pos++;
            if (var) {
                break;
            }
        }

        if (tail == -1) {
            tail = end;
        }

        if (start == tail) {
            return null;
        }

        return new int[]{start, tail};
    }

    private void skipWhitespace() {
        boolean b = RequestData.parseFlag;

        while (pos < end) {
            byte c = data[pos];

            if (c <= ' ' && c >= 0) {

                pos++;
                if (b) {
                    break;
                }
            } else {
                break;
            }
        }
    }
}
