package burp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

// Orders a report's issues (severity high to low, then name, host and path), groups them and counts them.
abstract class IssueGrouper {
    protected final List<AuditIssueInfo> sorted;
    private final int[][] counts = new int[5][4];

    IssueGrouper(Collection<AuditIssueInfo> issues) {
        this.sorted = new ArrayList<>(issues);
        this.sorted.sort(Comparator.comparingInt((AuditIssueInfo a) -> -a.getSeverity())
                .thenComparing(a -> String.valueOf(a.getIssueName()))
                .thenComparing(a -> String.valueOf(a.getHttpService()))
                .thenComparing(a -> String.valueOf(a.getPath())));
        for (AuditIssueInfo issue : issues) {
            int severity = issue.getSeverity();
            int confidence = issue.getConfidence();
            if (severity >= 1 && severity <= 4 && confidence >= 1 && confidence <= 3) {
                this.counts[severity][confidence]++;
            }
        }
    }

    abstract List getGroups();

    int count(int severity, int confidence) {
        return severity >= 1 && severity <= 4 && confidence >= 1 && confidence <= 3 ? this.counts[severity][confidence] : 0;
    }

    int total(int severity) {
        return count(severity, 1) + count(severity, 2) + count(severity, 3);
    }

    // Splits issues into lists of equal key, in order of first appearance.
    static List<List<AuditIssueInfo>> split(List<AuditIssueInfo> issues, Function<AuditIssueInfo, Object> key) {
        Map<Object, List<AuditIssueInfo>> groups = new LinkedHashMap<>();
        for (AuditIssueInfo issue : issues) {
            groups.computeIfAbsent(key.apply(issue), k -> new ArrayList<>()).add(issue);
        }
        return new ArrayList<>(groups.values());
    }

    // Each outer group split again by issue name.
    static List<List<List<AuditIssueInfo>>> byName(List<List<AuditIssueInfo>> outer) {
        List<List<List<AuditIssueInfo>>> groups = new ArrayList<>();
        for (List<AuditIssueInfo> group : outer) {
            groups.add(split(group, AuditIssueInfo::getIssueName));
        }
        return groups;
    }
}
