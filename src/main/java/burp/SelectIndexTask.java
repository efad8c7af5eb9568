/*
 * Runnable that asks the selector obtained from the stored MessageTextPane to select the stored
 * index.
 */
package burp;

class SelectIndexTask implements Runnable {
    final int index;
    final MessageTextPane panel;

    SelectIndexTask(MessageTextPane panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    public void run() {
        MessageTextPane.getSelector(panel).select(index);
    }
}
