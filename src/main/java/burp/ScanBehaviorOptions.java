package burp;

// Options for how scans run and what they log.
class ScanBehaviorOptions extends OptionsComponent {
    ScanBehaviorOptions(ScanOptionsProvider owner) {
        super(owner, new boolean[19], new int[0]);
    }

    boolean isAgentRunning() {
        return flag(0);
    }

    boolean isFollowRedirects() {
        return flag(1);
    }

    boolean isJavaScriptScan() {
        return flag(2);
    }

    boolean isRequestLogging() {
        return flag(3);
    }

    boolean isResponseLogging() {
        return flag(4);
    }

    boolean isAutoStart() {
        return flag(5);
    }

    boolean isInScope() {
        return flag(6);
    }

    boolean isFailedScans() {
        return flag(7);
    }

    boolean isSkipped() {
        return flag(8);
    }

    boolean isStopped() {
        return flag(9);
    }

    boolean isBusyHeader() {
        return flag(10);
    }

    boolean isDone() {
        return flag(11);
    }

    boolean isWaiting() {
        return flag(12);
    }

    boolean isRunning() {
        return flag(13);
    }

    boolean isStarted() {
        return flag(14);
    }

    boolean isCompleted() {
        return flag(15);
    }

    boolean isFinished() {
        return flag(16);
    }

    boolean isFailed() {
        return flag(17);
    }

    boolean isCanceled() {
        return flag(18);
    }
}
