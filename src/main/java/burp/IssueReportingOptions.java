package burp;

// Options for which issues are reported.
class IssueReportingOptions extends OptionsComponent {
    IssueReportingOptions(ScanOptionsProvider owner) {
        super(owner, new boolean[11], new int[0]);
    }

    boolean isSecondPass() {
        return flag(0);
    }

    boolean isOnlyNew() {
        return flag(1);
    }

    boolean isDeduplicated() {
        return flag(2);
    }

    boolean isCached() {
        return flag(3);
    }

    boolean isEnabled() {
        return flag(4);
    }

    boolean isAggressive() {
        return flag(5);
    }

    boolean isCrawl() {
        return flag(6);
    }

    boolean isDirectory() {
        return flag(7);
    }

    boolean isLoggedIn() {
        return flag(8);
    }

    boolean isNotFound() {
        return flag(9);
    }

    boolean isRepeat() {
        return flag(10);
    }
}
