package burp;

import java.util.List;

class ContentRewriter extends MessageParameter {

    /* Instance Variables */
    protected final int bodyStart;
    protected final int bodyEnd;
    private final ContentEncoder helper;
    private List<ParameterData> matchList;


    /* Constructor */
    ContentRewriter(ParameterContext parent, byte[] reqMessage, byte reqMatchType, byte reqMatchLevel, String reqEscapeString, int bodyStart, int bodyEnd, ContentEncoder helper) {

        super(parent, reqMessage, reqMatchType, reqMatchLevel, ArrayUtil.fromBytes(helper.decode(ArrayUtil.copyRange(reqMessage, bodyStart, bodyEnd))));
        this.escapeString = reqEscapeString;
        this.bodyStart = bodyStart;
        this.bodyEnd = bodyEnd;
        this.helper = helper;
    }


    /* Public Methods */
    // Action 0 replaces the value, action 1 appends the content to the current value
    public byte[] buildRequest(byte[] oldReqContent, byte reqAction) {
        byte[] newReqMessage;
        boolean flag = ParameterFlags.rewriteFlag;
        switch (reqAction) {

            case 0: {
                if (!flag) {
                    return replaceBody(oldReqContent);
                }
                break;
            }
            case 1: {
                break;
            }
            default: {
                return this.message;
            }
        }
        newReqMessage = prependValue(oldReqContent);
        if (!flag) {
            return replaceBody(newReqMessage);
        }
        return this.message;
    }

    private byte[] prependValue(byte[] reqContent) {

        byte[] valueBytes = ArrayUtil.toBytes(value);
        byte[] newReqMessage = new byte[valueBytes.length + reqContent.length];
        System.arraycopy(valueBytes, 0, newReqMessage, 0, valueBytes.length);
        System.arraycopy(reqContent, 0, newReqMessage, valueBytes.length, reqContent.length);
        return newReqMessage;
    }

    private byte[] replaceBody(byte[] oldReqBody) {

        byte[] newReqBody = this.helper.encode(oldReqBody);
        byte[] newReqMessage = new byte[message.length + newReqBody.length - (bodyEnd - bodyStart)];
        System.arraycopy(message, 0, newReqMessage, 0, bodyStart);
        System.arraycopy(newReqBody, 0, newReqMessage, bodyStart, newReqBody.length);
        System.arraycopy(message, bodyEnd, newReqMessage, bodyStart + newReqBody.length, message.length - bodyEnd);
        return newReqMessage;
    }

    public int[] getOffsets(byte[] reqContent, byte reqAction) {
        byte[] bodyAfterRules;
        bodyAfterRules = this.helper.encode(reqContent);

        switch (reqAction) {

            case 0: {
                return new int[]{bodyStart, bodyStart + bodyAfterRules.length};
            }
            case 1: {
                return new int[]{bodyEnd, bodyEnd + bodyAfterRules.length};
            }
            default:{
                return null;
            }
        }
    }

    public ParameterInfo describe() {
        return new ProtocolTypeBase(type, source, escapeString, bodyStart, bodyEnd);
    }

    @Override
    public ContentEncoder getEncoder() {
        return this.helper;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public boolean accepts(byte matchType, String matchRegex, MessageInfo message) {

        if (this.type != 13) {
            return super.accepts(matchType, matchRegex, message);
        }

        if (matchList == null) {

            if (message == null) {
                return true;
            }
            matchList = ParameterMatcher.parse(((BaseRequest) message).bytes, bodyStart, bodyEnd);
        }
        return !ParameterMatcher.containsMatch(matchList, matchType, matchRegex);
    }
}
