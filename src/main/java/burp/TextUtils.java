package burp;

class TextUtils {
    // The charset parameter of a Content-Type value, or null.
    static String getCharset(String contentType) {
        for (String part : contentType.split(";")) {
            int equals = part.indexOf('=');
            if (equals > 0 && part.substring(0, equals).trim().equalsIgnoreCase("charset")) {
                return part.substring(equals + 1).trim().replace("\"", "");
            }
        }
        return null;
    }
}
