package burp;

class DialogController implements ConfigurableComponent {
    private final DialogOwner owner;
    private final Helpers helpers;

    DialogController(DialogOwner owner, Helpers helpers) {
        this.owner = owner;
        this.helpers = helpers;
    }
}
