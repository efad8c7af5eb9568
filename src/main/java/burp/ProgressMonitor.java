package burp;

// Progress of a long task run for a TaskHost; update returns false once the user cancels.
class ProgressMonitor {
    private final javax.swing.ProgressMonitor monitor;

    ProgressMonitor(TaskHost owner) {
        monitor = new javax.swing.ProgressMonitor(owner, "", null, 0, 100);
    }

    boolean update(int percent) {
        monitor.setProgress(percent);
        return !monitor.isCanceled();
    }

    void finish() {
        monitor.close();
    }
}
