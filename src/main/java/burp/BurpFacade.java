package burp;

class BurpFacade {
    private final Helpers helpers;

    BurpFacade(Helpers helpers) {
        this.helpers = helpers;
    }
}
