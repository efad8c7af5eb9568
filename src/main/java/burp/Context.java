package burp;

// What an item history needs from its tool.
interface Context {
    State getState();

    Tools getTools();

    Scope getScope();

    interface State {
        boolean isDisabled();
    }

    interface Tools {
        Dispatcher getDispatcher();
    }

    interface Dispatcher {
        void dispatch(byte kind, HistoryItem item);
    }

    interface Scope {
        ItemFilter getFilter();
    }
}
