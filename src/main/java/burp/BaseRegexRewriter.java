package burp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

// A match-and-replace rule over some part of a proxied message.
abstract class BaseRegexRewriter {
    static int debugFlag;

    protected boolean enabled;
    protected Matcher matcher;
    protected String replacement;
    protected final boolean matchAll;
    protected final String comment;
    private int type;

    BaseRegexRewriter(boolean enabled, String match, String replace, boolean matchAll, String comment) throws ProtocolException {
        this.enabled = enabled;
        this.replacement = replace == null ? "" : replace;
        this.matchAll = matchAll;
        this.comment = comment;
        try {
            this.matcher = Pattern.compile(match == null ? "" : match).matcher("");
        } catch (PatternSyntaxException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    void setType(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }

    abstract ByteHolder rewriteRequest(ByteHolder data);

    abstract ByteHolder rewriteBody(ByteHolder data);
}
