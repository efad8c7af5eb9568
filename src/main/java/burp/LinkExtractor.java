package burp;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Finds the links in a page and resolves them against the page's location.
class LinkExtractor {
    private static final Pattern LINK = Pattern.compile("(?i)\\b(?:href|src|action)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    static List<ExtractedLink> extract(RequestData request, ResponseBody response, BufferSource message, Object base, Object options) {
        List<ExtractedLink> links = new ArrayList<ExtractedLink>();
        byte[] bytes = message.getBytes();
        int body = HeaderUtil.getBodyOffset(bytes);
        if (body < 0 || request.target == null) {
            return links;
        }
        Matcher m = LINK.matcher(ArrayUtil.fromBytes(ArrayUtil.copyRange(bytes, body, bytes.length)));
        while (m.find()) {
            String link = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            Location url = toLocation(link, request.target);
            if (url != null) {
                links.add(new ExtractedLink(url, (short) 0));
            }
        }
        return links;
    }

    // An http(s) URL, relative to base when given, as a location; null when it is none.
    static Location toLocation(String link, Location base) {
        try {
            URL url = base == null ? new URL(link) : new URL(new URL(base.toString()), link);
            String scheme = url.getProtocol();
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return null;
            }
            boolean secure = scheme.equals("https");
            int port = url.getPort() < 0 ? (secure ? 443 : 80) : url.getPort();
            String file = url.getFile().isEmpty() ? "/" : url.getFile();
            return new Location(HttpServiceRef.create(url.getHost(), port, secure), ArrayUtil.toBytes(file));
        } catch (Exception e) {
            return null;
        }
    }
}
