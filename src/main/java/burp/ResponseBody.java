package burp;

import java.util.List;

// A parsed response: status, sniffed type, body position and, once parsed, its markup records and links.
class ResponseBody {
    int statusCode;
    List<String> headers;
    SniffResult sniffed;
    int bodyOffset;
    int bodyLength;
    int length;
    byte[] body;
    List<Marker> elements;
    List<LinkReference> references;
}
