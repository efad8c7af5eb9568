package burp;

import java.util.List;

// A parsed request. Content types: 0 url-encoded, 1 multipart, 2 other, 3 xml, 4 amf, 5 json, 100 no body.
class RequestData {
    static boolean parseFlag;
    static boolean controlFlag;

    String method;
    String startLine;
    List<String> headers;
    List<ParameterData> parameters;
    int bodyOffset;
    Location target;
    Location location;
    byte contentType;
}
