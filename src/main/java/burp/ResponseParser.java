package burp;

import java.util.ArrayList;
import java.util.List;

// Parses a response: status, headers, body position and sniffed type.
class ResponseParser {

    static ResponseBody parse(RequestData request, byte[] msg, boolean sniff) {
        ResponseBody response = new ResponseBody();
        int head = HeaderUtil.getBodyOffset(msg);
        response.bodyOffset = head < 0 ? msg.length : head;
        response.bodyLength = msg.length - response.bodyOffset;
        response.length = msg.length;
        response.headers = new ArrayList<String>();
        for (String line : ArrayUtil.fromBytes(ArrayUtil.copyRange(msg, 0, response.bodyOffset)).split("\r?\n")) {
            if (line.length() > 0) {
                response.headers.add(line);
            }
        }
        String[] status = response.headers.isEmpty() ? new String[0] : response.headers.get(0).split(" ");
        try {
            response.statusCode = status.length > 1 ? Integer.parseInt(status[1]) : 0;
        } catch (NumberFormatException e) {
            response.statusCode = 0;
        }
        if (response.bodyLength > 0) {
            response.body = ArrayUtil.copyRange(msg, response.bodyOffset, msg.length);
        }
        response.sniffed = ContentSniffer.parseResult(msg, response.bodyOffset, response.headers);
        return response;
    }
}
