package burp;

import java.util.ArrayList;
import java.util.List;

// Parses a request. Mode 3 gives the body parameters only; other modes give everything.
class RequestParser {

    static RequestData parseRequest(HttpServiceRef service, byte[] msg, byte mode) {
        RequestData req = new RequestData();
        int head = HeaderUtil.getBodyOffset(msg);
        req.bodyOffset = head < 0 ? msg.length : head;
        req.headers = new ArrayList<String>();
        for (String line : ArrayUtil.fromBytes(ArrayUtil.copyRange(msg, 0, req.bodyOffset)).split("\r?\n")) {
            if (line.length() > 0) {
                req.headers.add(line);
            }
        }
        req.startLine = req.headers.isEmpty() ? "" : req.headers.get(0);
        String[] parts = req.startLine.split(" ");
        req.method = parts[0];
        String path = parts.length > 1 ? parts[1] : "/";
        int pathStart = req.startLine.indexOf(' ') + 1;
        if (service != null) {
            req.target = new Location(service, ArrayUtil.toBytes(path));
            req.location = req.target;
        }
        String type = HeaderUtil.findHeader(req.headers, "Content-Type:", false);
        type = type == null ? "" : type.toLowerCase();
        boolean hasBody = req.bodyOffset < msg.length;
        req.contentType = !hasBody ? 100 : type.contains("json") ? 5 : type.contains("xml") ? 3
                : type.contains("multipart") ? 1 : type.contains("amf") ? 4 : type.contains("urlencoded") ? 0 : (byte) 2;
        req.parameters = new ArrayList<ParameterData>();
        if (mode != 3) {
            int query = path.indexOf('?');
            if (query >= 0) {
                int end = pathStart + path.length();
                int hash = path.indexOf('#');
                addPairs(req.parameters, (byte) 0, msg, pathStart + query + 1, hash < 0 ? end : pathStart + hash, (byte) '&');
            }
            int lineStart = 0;
            for (String line : req.headers) {
                int at = indexOf(msg, line, lineStart);
                if (line.regionMatches(true, 0, "Cookie:", 0, 7)) {
                    addPairs(req.parameters, (byte) 2, msg, at + 7, at + line.length(), (byte) ';');
                }
                lineStart = at + line.length();
            }
        }
        if (hasBody) {
            if (req.contentType == 5) {
                req.parameters.addAll(JsonMemberLocator.locateMembers(msg, req.bodyOffset, msg.length));
            } else if (req.contentType == 0 || req.contentType == 2 && req.method.equalsIgnoreCase("POST")) {
                addPairs(req.parameters, (byte) 1, msg, req.bodyOffset, msg.length, (byte) '&');
            }
        }
        return req;
    }

    private static int indexOf(byte[] msg, String line, int from) {
        int found = ByteSearch.indexOf(msg, ArrayUtil.toBytes(line), true, from);
        return found < 0 ? from : found;
    }

    // name=value pairs between start and end, split on sep; offsets are absolute and values raw
    static void addPairs(List<ParameterData> out, byte type, byte[] msg, int start, int end, byte sep) {
        int pos = start;
        while (pos < end) {
            int stop = pos;
            while (stop < end && msg[stop] != sep) {
                stop++;
            }
            int nameStart = pos;
            while (nameStart < stop && msg[nameStart] == ' ') {
                nameStart++;
            }
            int eq = nameStart;
            while (eq < stop && msg[eq] != '=') {
                eq++;
            }
            if (eq > nameStart) {
                int valueStart = eq < stop ? eq + 1 : stop;
                out.add(new ParameterData(type, ArrayUtil.copyRange(msg, nameStart, eq), ArrayUtil.copyRange(msg, valueStart, stop),
                        nameStart, eq, valueStart, stop));
            }
            pos = stop + 1;
        }
    }
}
