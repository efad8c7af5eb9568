package burp;

class ProtocolTypeBase implements ParameterInfo {
    final byte type;
    final String name;
    final String escapeString;
    final int start;
    final int end;

    ProtocolTypeBase(byte type, String name, String escapeString, int start, int end) {
        this.type = type;
        this.name = name;
        this.escapeString = escapeString;
        this.start = start;
        this.end = end;
    }
}
