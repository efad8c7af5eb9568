package burp;

class Helpers implements IExtensionHelpers {
    private final DialogOwner owner;
    private BurpFacade facade;

    Helpers(DialogOwner owner) {
        this.owner = owner;
    }

    void setFacade(BurpFacade facade) {
        this.facade = facade;
    }

    // A request as extensions see it; without its service, so its URL is not known.
    public IRequestInfo analyzeRequest(byte[] request) {
        return new RequestInfoAdapter(RequestParser.parseRequest(null, request, (byte) 1), true);
    }
}
