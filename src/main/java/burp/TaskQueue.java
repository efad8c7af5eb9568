package burp;

class TaskQueue implements ConfigurableComponent {
    private final DialogOwner owner;
    private final BurpFacade facade;

    TaskQueue(DialogOwner owner, BurpFacade facade) {
        this.owner = owner;
        this.facade = facade;
    }
}
