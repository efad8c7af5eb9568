/*
 * Applies a regex replacement to each parameter value parsed from an HTTP body (parser mode 3). It
 * then rebuilds the body by splicing the changed values back in between the original bytes.
 * Requests pass through untouched, and nothing changes when the rule is disabled or no value
 * matches.
 */
package burp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * This class handles rewriting of any parameters in a HTTP body
 */
public class RegexBodyRewriter extends BaseRegexRewriter {
    protected RegexBodyRewriter(boolean enabled, String match, String replace, boolean matchAll, String comment) throws ProtocolException {
        super(enabled, match, replace, matchAll, comment);
        setType(5);
    }

    @Override
    public ByteHolder rewriteRequest(ByteHolder data) {
        return data;
    }

    /**
     * Parse the body parameters and do the regex replacement
     */
    @Override
    public ByteHolder rewriteBody(ByteHolder data) {
        int debug = BaseRegexRewriter.debugFlag;
        if (!enabled) {
            return data;
        }
        List<ParameterData> parameters = RequestParser.parseRequest(null, data.getData(), (byte) 3).parameters;
        boolean paramChanged = false;
        for (ParameterData param : parameters) {
            matcher.reset(param.value);
            if (matcher.find()) {
                // Only matching values are rewritten; the flag decides whether the body needs
                // rebuilding at all.
                param.value = matcher.replaceAll(replacement);
                paramChanged = true;
            }
            if (debug != 0) {
                break;
            }
        }
        if (paramChanged) {
            // The copy below walks forward from before to each parameter's start, so it relies on
            // the comparator to give ascending offsets; an out-of-order entry would yield a
            // negative length and throw.
            Collections.sort(parameters, new EntryOrderComparator(this));
            int before = 0;
            byte[] content = data.getData();
            ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
            for (ParameterData param : parameters) {
                // Copies the untouched bytes between the previous parameter's end and this one's
                // start; for example, a parameter at 10 after one ending at 4 copies bytes 4 to 9.
                rewritten.write(content, before, param.start - before);
                try {
                    // getBytes encodes the new value with the platform default charset.
                    rewritten.write(param.value.getBytes());
                    before = param.end;
                } catch (IOException e) {
                }
                if (debug != 0) {
                    break;
                }
            }
            // Appends everything after the last parameter, such as the trailing bytes of the body.
            rewritten.write(content, before, content.length-before);
            data.setData(rewritten.toByteArray());

        }
        return data;
    }

}
