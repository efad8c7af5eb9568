package burp;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ParameterExtractor {
    private static final Pattern LINK = Pattern.compile("(?i)(?:(?:href|src|action)\\s*=\\s*[\"']?([^\"'\\s>]+))|(https?://[^\\s\"'<>]+)");

    // The locations that a message's links and absolute URLs refer to, resolved against the item's origin.
    static List<ParameterMatch> extract(Location origin, ResponseBody response, Object options, byte[] content, short mode) {
        List<ParameterMatch> matches = new ArrayList<>();
        Matcher matcher = LINK.matcher(Base64Codec.bytesToString(content, 0, content.length));
        while (matcher.find()) {
            int group = matcher.group(1) != null ? 1 : 2;
            try {
                URI uri = origin == null ? new URI(matcher.group(group)) : new URI(origin.toString()).resolve(matcher.group(group));
                String scheme = String.valueOf(uri.getScheme()).toLowerCase();
                if (uri.getHost() == null || !scheme.startsWith("http")) {
                    continue;
                }
                boolean secure = scheme.equals("https");
                HttpServiceRef service = HttpServiceRef.create(uri.getHost(), uri.getPort() < 0 ? (secure ? 443 : 80) : uri.getPort(), secure);
                String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                matches.add(new ParameterMatch(new Location(service, Base64Codec.toBytes(path)), matcher.start(group), matcher.end(group)));
            } catch (Exception e) {
                // not a URL
            }
        }
        return matches;
    }
}
