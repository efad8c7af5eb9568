package burp;

class Boundary {
    // The host part of an absolute or scheme-relative URL, or null.
    static String extractDomain(String value) {
        int start = value.indexOf("//");
        if (start < 0) {
            return null;
        }
        start += 2;
        int end = start;
        while (end < value.length() && "/:?#".indexOf(value.charAt(end)) < 0) {
            end++;
        }
        return end > start ? value.substring(start, end).toLowerCase() : null;
    }

    static boolean matchesDomain(String value, String host) {
        return host.equalsIgnoreCase(extractDomain(value));
    }
}
