package burp;

// Severity codes 4..1 (and -1, false positive) and the extension API's names for them.
class SeverityMapper {
    private static final String[] names = {"False positive", "", "Information", "Low", "Medium", "High"};

    static byte fromName(String name) {
        for (int i = names.length - 1; i > 1; i--) {
            if (names[i].equalsIgnoreCase(name)) {
                return (byte) (i - 1);
            }
        }
        return names[0].equalsIgnoreCase(name) ? (byte) -1 : 1;
    }

    static String toName(byte severity) {
        return severity == -1 ? names[0] : severity >= 1 && severity <= 4 ? names[severity + 1] : "";
    }

    static String toLabel(byte severity) {
        return toName(severity);
    }
}
