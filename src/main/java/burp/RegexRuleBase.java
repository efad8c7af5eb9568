package burp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

// An interception rule: a regex over some part of a message. matchMode 0 = matches, otherwise does not match.
abstract class RegexRuleBase {
    boolean active;
    int type;
    final int target;
    final int operator;
    int matchMode;
    final String expression;
    protected final Matcher matcher;

    RegexRuleBase(boolean active, int target, int operator, String expression, boolean caseSensitive) throws RuleSyntaxException {
        this.active = active;
        this.target = target;
        this.operator = operator;
        this.expression = expression;
        try {
            this.matcher = Pattern.compile(expression, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE).matcher("");
        } catch (PatternSyntaxException e) {
            throw new RuleSyntaxException(e.getMessage());
        }
    }

    abstract boolean matchesRequest(MessageInfoSource source, ExtensionListener listener);

    abstract boolean matchesResponse(MessageInfoSource source, ExtensionListener listener);

    String toConfigString() {
        return (active ? 1 : 0) + "|" + type + "|" + target + "|" + operator + "|" + matchMode + "|" + expression;
    }

    // A rule saved by toConfigString; null when the text is not one.
    static RegexRuleBase fromConfigString(String text) {
        String[] parts = text.split("\\|", 6);
        try {
            RegexRuleBase rule = new RegexHeaderRule(parts[0].equals("1"), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), parts[5]);
            rule.matchMode = Integer.parseInt(parts[4]);
            return rule;
        } catch (Exception e) {
            return null;
        }
    }
}
