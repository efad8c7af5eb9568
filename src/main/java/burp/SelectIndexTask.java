package burp;

class SelectIndexTask implements Runnable {
    final int index;
    final ActionHandlerDialog panel;

    SelectIndexTask(ActionHandlerDialog panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    public void run() {
        ActionHandlerDialog.getSelector(panel).select(index);
    }
}
