/*
 * Audits one response and adds a single header issue when any of its parsed elements carries a
 * flagged attribute value. scan reads only status-200 responses with sniffed type 262, parses the
 * body's elements when needed, and tests each relevant element. Each test that hits ORs its own
 * bit into issueFlags and records the attribute's offsets for highlighting. issueFlags, ranges and
 * rangesCollected are static and reset at the start of each scan, so two scans running at once
 * would overwrite each other's state.
 */
package burp;

import java.util.ArrayList;
import java.util.List;

public class ResponseIssueChecker extends IssueCheckBase {
    /**
     * Encoded with the platform default charset.
     */
    public static final byte[] MARKER_BYTES = "".getBytes();
    private static int issueFlags;
    private static List<int[]> ranges;
    private static boolean rangesCollected;
    public static boolean enabled;
    private static final String[] keys;

    public ResponseIssueChecker(ScanContext context, BaseRequest request) {
        super(context, request);
    }

    @Override
    public void collectIssues(List<AuditIssueInfo> issues) {
        boolean flag = enabled;
        // Only the first response and its parsed info are scanned, and only when the request start
        // line equals MARKER_BYTES ignoring ASCII case.
        if (ByteSearch.compareBytes(this.request.info.startLine.getBytes(), MARKER_BYTES, false) == 0) {
            scan(issues, this.request, this.request.bytes, this.request.responseBytes[0], this.request.responseInfos[0], this.request.timestamp);
        }

        if (flag) {
            int count = ContentPanel.changeCount;
            count++;
            ContentPanel.changeCount = count;
        }
    }

    public static void scan(List<AuditIssueInfo> issues, BaseRequest request, byte[] requestBytes, byte[] responseBytes, ResponseBody response, long timestamp) {
        if (isUninteresting(response)) {
            return;
        }
        // Element parsing is cached on the response, so later scans of the same response reuse it.
        ensureParsed(responseBytes, response);
        ranges = new ArrayList();
        issueFlags = 0;
        checkHeaders(request, response);
        // No bit set means no test hit, so no issue is added.
        if (issueFlags == 0) {
            return;
        }
        addIssue(issues, request, requestBytes, responseBytes, timestamp);
    }

    private static boolean isUninteresting(ResponseBody response) {
        return response.statusCode != 200 || response.sniffed.type != 262;
    }

    private static void ensureParsed(byte[] responseBytes, ResponseBody response) {
        if (response.elements == null) {
            response.elements = ContentFormatter.parse(responseBytes, response.bodyOffset, response.bodyLength, (byte)1);
        }
    }

    private static void checkHeaders(BaseRequest request, ResponseBody response) {
        boolean flag = enabled;
        List<Marker> markers = response.elements;
        // Tests run in a fixed order for each element. A hit in the first, host or suffix test
        // skips the remaining tests, while a hit in the contains test lets them run.
        for (Marker marker : markers) {
            if (isIgnoredHeader(marker)) {
                continue;
            }

            String value = marker.element.getAttribute(keys[1]);
            if (value == null) {
                continue;
            }

            // Cleared for each element so that its attribute ranges are added at most once,
            // however many tests hit.
            rangesCollected = false;
            if (checkEmptyValue(marker, value)) {
                continue;
            }
            checkContains(marker, value);
            if (matchesHost(request, marker, value)) {
                continue;
            }
            if (matchesSuffix(request, marker, value)){
                continue;
            }
            if (flag) {
                break;
            }
        }
    }

    private static boolean isIgnoredHeader(Marker marker) {
        // An element is checked only if its type is 0 or 4 and its name equals keys[0] ignoring
        // case.
        return marker.type != 0 && marker.type != 4 || !keys[0].equalsIgnoreCase(marker.element.name);
    }

    private static boolean checkEmptyValue(Marker marker, String value) {
        if (value.equals("")) {
            if (!rangesCollected) {
                collectRanges(marker.element, ranges);
            }

            rangesCollected = true;
            issueFlags |= 0x1000000;
            return true;
        }

        return false;
    }

    private static void checkContains(Marker marker, String value) {
        if (value.contains("")) {
            if (!rangesCollected) {
                collectRanges(marker.element, ranges);
            }

            rangesCollected = true;
            issueFlags |= 0x10000;
        }
    }

    private static boolean matchesHost(BaseRequest request, Marker marker, String value) {
        if (Boundary.matchesDomain(value, request.service.getHost())) {
            if (!rangesCollected) {
                collectRanges(marker.element, ranges);
            }

            rangesCollected = true;
            issueFlags |= 256;
            return true;
        }

        return false;
    }

    private static boolean matchesSuffix(BaseRequest request, Marker marker, String value) {
        if (!value.contains("") && !value.equals(request.service.getHost())) {
            String domain = Boundary.extractDomain(value);
            // Besides the substring test, this requires a value other than the exact host and a
            // domain extracted from the value that the request host ends with.
            if (domain != null && request.service.getHost().endsWith(domain)) {
                if (!rangesCollected) {
                    collectRanges(marker.element, ranges);
                }

                rangesCollected = true;
                issueFlags |= 16;
                return true;
            }
        }

        return false;
    }

    /**
     * Appends the {start, end} offsets of attributes named keys[1], ignoring case.
     */
    private static void collectRanges(TagElement element, List<int[]> target) {
        boolean flag = enabled;
        Rule[] attributes = element.attributes;
        for (Rule attribute : attributes) {
            if (keys[1].equalsIgnoreCase(attribute.name)) {
                target.add(new int[]{attribute.start, attribute.end});
                if (flag) {
                    break;
                }
            }

        }

    }

    private static void addIssue(List<AuditIssueInfo> issues, BaseRequest request, byte[] requestBytes, byte[] responseBytes, long timestamp) {
        ArrayList matches = new ArrayList();
        // Request highlights are every occurrence of MARKER_BYTES in the request bytes. Response
        // highlights are the ranges collected during this scan.
        MatchFinder.findAll(requestBytes, MARKER_BYTES, matches);
        IssueMessage filter = new IssueMessage(request.service, requestBytes, matches, responseBytes, ranges, timestamp);
        issues.add(new HeaderIssue(request, filter, issueFlags));
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 8;
        }

        return chars;
    }

    /**
     * XORs each char in place with a key that cycles with period five by index, then interns the
     * result. prepareChars adds one extra XOR for single-char inputs.
     */
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            short key;
            switch(i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 8;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    static {
        // keys[0] is the element name the checks accept and keys[1] is the attribute they read and
        // highlight.
        String[] values = new String[]{decryptString(prepareChars("")), decryptString(prepareChars(""))};
        keys = values;
    }
}
