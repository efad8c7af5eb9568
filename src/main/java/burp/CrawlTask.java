package burp;

// A fetched page handed to the spider's worker.
class CrawlTask {
    RequestData request;
    ResponseBody response;
    final HttpServiceRef service;
    final BufferSource requestMessage;
    final BufferSource responseMessage;
    final short depth;
    final boolean followLinks;
    final Object options;

    CrawlTask(HttpServiceRef service, byte[] request, byte[] response, short depth, boolean followLinks, Object options) {
        this.service = service;
        this.requestMessage = ByteArrayFactory.create(request);
        this.responseMessage = ByteArrayFactory.create(response);
        this.depth = depth;
        this.followLinks = followLinks;
        this.options = options;
    }
}
