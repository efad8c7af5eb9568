package burp;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.UIManager;

// Asks the user for a value through a blocking dialog.
final class DialogPrompter {
    static String prompt(Window parent, String title, String label, String defaultValue) {
        DialogResult result = ask(parent, new DialogMessage(title + "\n" + label, okCancel(), true, false));
        return result == null || result.choice != 0 ? defaultValue : result.text;
    }

    static String[] okCancel() {
        return new String[] { UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText") };
    }

    // Shows the message and waits for the answer; on the event thread, events go on being handled meanwhile.
    static DialogResult ask(Window parent, DialogMessage message) {
        BlockingDialogHandle handle = new BlockingDialogHandle(parent, null, 2, null, 0);
        handle.setMessage(message);
        if (!EventQueue.isDispatchThread())
            return handle.awaitResult();
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        AtomicReference<DialogResult> result = new AtomicReference<DialogResult>();
        new Thread(() -> {
            result.set(handle.awaitResult());
            loop.exit();
        }).start();
        loop.enter();
        return result.get();
    }
}
