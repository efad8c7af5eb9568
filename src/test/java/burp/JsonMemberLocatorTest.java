package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonMemberLocatorTest {
    private static String at(byte[] msg, int start, int end) {
        return new String(msg, start, end - start, StandardCharsets.ISO_8859_1);
    }

    @Test
    void jsonBodyMembersAreRequestParameters() {
        String body = "{\"user\": \"a\\\"b\", \"ids\": [1, 2, {\"deep\": true}], \"o\": {\"n\": null}}";
        byte[] msg = ("POST /api?q=1 HTTP/1.1\r\nHost: h\r\nContent-Type: application/json\r\nCookie: s=9\r\n\r\n" + body)
                .getBytes(StandardCharsets.ISO_8859_1);
        RequestData request = RequestParser.parseRequest(HttpServiceRef.create("h", 80, false), msg, (byte) 1);

        assertEquals(5, request.contentType);
        List<ParameterData> params = request.parameters;
        String[][] expected = {{"0", "q", "1"}, {"2", "s", "9"}, {"7", "user", "a\\\"b"}, {"7", "ids", "1"}, {"7", "ids", "2"},
                {"7", "deep", "true"}, {"7", "n", "null"}};
        assertEquals(expected.length, params.size());
        for (int i = 0; i < expected.length; i++) {
            ParameterData p = params.get(i);
            assertEquals(Byte.parseByte(expected[i][0]), p.type);
            assertEquals(expected[i][1], p.name);
            assertEquals(expected[i][2], p.value);
            assertEquals(p.value, at(msg, p.start, p.end));
            assertEquals(p.name, at(msg, p.nameStart, p.nameEnd));
        }
        // the extension view maps the JSON content type
        assertEquals(4, new RequestInfoAdapter(request, false).getContentType());
    }

    @Test
    void bodyRuleRewritesFormValuesInPlace() throws Exception {
        byte[] msg = "POST / HTTP/1.1\r\nHost: h\r\n\r\na=1&b=22&c=3".getBytes(StandardCharsets.ISO_8859_1);
        ByteHolder data = new ByteHolder(msg);
        new RegexBodyRewriter(true, "^(1|22)$", "X", true, "").rewriteBody(data);
        assertEquals("POST / HTTP/1.1\r\nHost: h\r\n\r\na=X&b=X&c=3", new String(data.getData(), StandardCharsets.ISO_8859_1));
    }
}
