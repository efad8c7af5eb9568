package burp;

class RequestSender implements ConfigurableComponent {
    private final DialogOwner owner;
    private final Helpers helpers;

    RequestSender(DialogOwner owner, Helpers helpers) {
        this.owner = owner;
        this.helpers = helpers;
    }
}
