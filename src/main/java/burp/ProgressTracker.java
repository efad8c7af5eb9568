package burp;

import javax.swing.ProgressMonitor;

// Progress of a long task run for a RequestOwner; update returns false once the user cancels.
class ProgressTracker {
    private final ProgressMonitor monitor;

    ProgressTracker(RequestOwner owner) {
        monitor = new ProgressMonitor(owner, "", null, 0, 100);
    }

    boolean update(int percent) {
        monitor.setProgress(percent);
        return !monitor.isCanceled();
    }

    void setDone(boolean done) {
        if (done) {
            monitor.close();
        }
    }
}
