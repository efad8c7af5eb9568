package burp;

// A request parameter: its type, name and raw value, and their offsets in the message.
class ParameterData {
    final byte type;
    String name;
    String value;
    final int nameStart;
    final int nameEnd;
    final int start;
    final int end;

    ParameterData(byte type, byte[] name, byte[] value, int nameStart, int nameEnd, int start, int end) {
        this.type = type;
        this.name = ArrayUtil.fromBytes(name);
        this.value = ArrayUtil.fromBytes(value);
        this.nameStart = nameStart;
        this.nameEnd = nameEnd;
        this.start = start;
        this.end = end;
    }
}
