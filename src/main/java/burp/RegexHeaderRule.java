/*
 * Rule that never matches requests. For responses it finds one header, trims the value after its
 * prefix, and runs the inherited matcher on it.
 */
package burp;

class RegexHeaderRule extends RegexRuleBase {
    private static final String headerName = "";

    RegexHeaderRule(boolean active, int target, int operator, String expression) throws RuleSyntaxException {
        super(active, target, operator, expression, true);
        this.type = 13;
    }

    @Override
    public boolean matchesRequest(MessageInfoSource source, ExtensionListener listener) {
        return false;
    }

    @Override
    public boolean matchesResponse(MessageInfoSource source, ExtensionListener listener) {
        boolean found = false;
        String header = HeaderUtil.findHeader(source.getParsed().headers, headerName, false);
        if (header != null) {
            // A header shorter than the prefix makes substring throw; that exception, like any
            // other here, is logged and leaves found false.
            try {
                // skip the 13-character header prefix before matching the value
                header = header.substring(13).trim();
                this.matcher.reset(header);
                found = this.matcher.find();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        // matchMode 0 returns found and any other mode returns the inverse, so a missing header
        // matches only in a non-zero mode.
        return found == (this.matchMode == 0);
    }
}
