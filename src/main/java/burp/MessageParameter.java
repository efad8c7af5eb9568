package burp;

import java.util.regex.Pattern;

// An insertion point: a value in a message that payloads replace or extend.
abstract class MessageParameter {
    protected final ParameterContext parent;
    protected final byte[] message;
    protected final byte type;
    protected final byte level;
    protected final String value;
    protected String source;
    protected String escapeString;

    MessageParameter(ParameterContext parent, byte[] message, byte type, byte level, String value) {
        this.parent = parent;
        this.message = message;
        this.type = type;
        this.level = level;
        this.value = value;
    }

    abstract ContentEncoder getEncoder();

    // A skip rule: matchType 0 tests the name, otherwise the value.
    public boolean accepts(byte matchType, String matchRegex, MessageInfo message) {
        String tested = matchType == 0 ? source : value;
        return tested == null || !Pattern.compile(matchRegex).matcher(tested).find();
    }

    @Override
    public String toString() {
        return value;
    }
}
