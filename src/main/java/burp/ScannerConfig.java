package burp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The scanner's settings and state: excluded addresses, extra headers, per-host memory and the reported issues.
public class ScannerConfig {
    private final BlockedFilter generalSettings = new BlockedFilter(ScannerConfig.class.getName() + ".0");
    private final BlockedFilter headerSettings = new BlockedFilter(ScannerConfig.class.getName() + ".1");
    private final Map<String, HostEmailRecord> records = new ConcurrentHashMap<>();
    private final List<AuditIssueInfo> issues = new ArrayList<>();
    private final List<ResultView> views = new ArrayList<>();
    private long retryDelay;
    private boolean retryEnabled;

    ScannerConfig state() {
        return this;
    }

    ScannerConfig options() {
        return this;
    }

    ScannerConfig getRetryController() {
        return this;
    }

    BlockedFilter excludedEmails() {
        return this.generalSettings;
    }

    BlockedFilter getGeneralSettings() {
        return this.generalSettings;
    }

    BlockedFilter getHeaderSettings() {
        return this.headerSettings;
    }

    HostEmailRecord recordFor(String host) {
        return this.records.computeIfAbsent(host.toLowerCase(), h -> new HostEmailRecord());
    }

    void setRetryDelay(long delay, boolean enabled) {
        this.retryDelay = delay;
        this.retryEnabled = enabled;
    }

    int getRetryDelay() {
        return retryEnabled ? (int) retryDelay : 0;
    }

    void flushState() {
        this.records.clear();
    }

    synchronized List<AuditIssueInfo> getIssues() {
        return new ArrayList<>(this.issues);
    }

    synchronized void clearIssues() {
        this.issues.clear();
    }

    synchronized void addView(ResultView view) {
        this.views.add(view);
    }

    // Keeps the issues and shows them in every issue view.
    void addIssues(BaseRequest request, List<AuditIssueInfo> found) {
        List<ResultView> targets;
        synchronized (this) {
            this.issues.addAll(found);
            targets = new ArrayList<>(this.views);
        }
        if (!found.isEmpty()) {
            for (ResultView view : targets) {
                view.showEntries(request, found);
            }
        }
    }
}
