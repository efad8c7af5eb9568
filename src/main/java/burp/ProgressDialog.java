package burp;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

// A progress bar with a cancel button; no window when headless.
class ProgressDialog {
    private final JProgressBar bar = new JProgressBar(0, 100);
    private JDialog dialog;
    private volatile boolean cancelled;

    ProgressDialog(ImportController controller) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        EventQueue.invokeLater(() -> {
            dialog = new JDialog(controller.getWindow());
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> cancelled = true);
            dialog.add(bar, BorderLayout.CENTER);
            dialog.add(cancel, BorderLayout.SOUTH);
            dialog.pack();
            dialog.setLocationRelativeTo(controller.getWindow());
            dialog.setVisible(!cancelled);
        });
    }

    // false once the user has cancelled
    boolean update(int percent) {
        EventQueue.invokeLater(() -> bar.setValue(percent));
        return !cancelled;
    }

    void close() {
        cancelled = true;
        EventQueue.invokeLater(() -> {
            if (dialog != null) {
                dialog.dispose();
            }
        });
    }
}
