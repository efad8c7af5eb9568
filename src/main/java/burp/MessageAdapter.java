package burp;

abstract class MessageAdapter implements ResponseCallback {

    private HistoryItem item;
    private HttpServiceRef service;

    public MessageAdapter(HistoryItem item, HttpServiceRef service) {
        this.item= item;
        this.service= service;
    }

    public String getUrl() {
        return item.getUrl();
    }

    public void setComment(String comment) {
        item.update(comment);
    }

    public String getBody() {
        return Latin1Text.convert(item.getContent());
    }


    public void setBody(String body) {
        item.update(Latin1Text.convert(body));
    }

    public HttpServiceRef getService() {
        return service;
    }

    public void setService(HttpServiceRef service) {
        this.service = service;
    }
}
