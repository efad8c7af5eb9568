package burp;

// Confidence codes 3..1 and the extension API's names for them.
class ConfidenceMapper {
    private static final String[] names = {"", "Tentative", "Firm", "Certain"};

    static byte fromName(String name) {
        for (int i = names.length - 1; i > 0; i--) {
            if (names[i].equalsIgnoreCase(name)) {
                return (byte) i;
            }
        }
        return 1;
    }

    static String toLabel(byte confidence) {
        return confidence >= 1 && confidence <= 3 ? names[confidence] : "";
    }
}
