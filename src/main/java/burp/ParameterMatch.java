package burp;

// A location referred to in a message, and where the reference is (-1 when it has no place).
class ParameterMatch {
    final Location param;
    final int start;
    final int end;

    ParameterMatch(Location param, int start, int end) {
        this.param = param;
        this.start = start;
        this.end = end;
    }
}
