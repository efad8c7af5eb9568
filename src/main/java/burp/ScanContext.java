package burp;

import java.util.ArrayList;
import java.util.List;

// One message under passive scan, and the scanner it reports to.
class ScanContext {
    static boolean stopEarly;
    private final ScannerConfig scanner;
    private final BaseRequest request;

    ScanContext(ScannerConfig scanner, BaseRequest request) {
        this.scanner = scanner;
        this.request = request;
    }

    BaseRequest request() {
        return this.request;
    }

    byte[] responseBytes() {
        return this.request.responseBytes[0];
    }

    ScannerConfig scanner() {
        return this.scanner;
    }

    // Runs the passive checks on a message whose URL live passive scanning applies to and reports what they find.
    static List<AuditIssueInfo> passiveScan(PassiveActiveScanner tool, ScannerConfig scanner, HttpServiceRef service, byte[] request, byte[] response) {
        List<AuditIssueInfo> issues = new ArrayList<>();
        if (response == null || !tool.isPassiveScan(new Location(service, BaseRequest.pathOf(request)))) {
            return issues;
        }
        BaseRequest message = new BaseRequest(service, request, response, System.currentTimeMillis());
        ScanContext context = new ScanContext(scanner, message);
        new EmailExtractor(context).extractEmails(issues, response.length);
        new ResponseIssueChecker(context, message).collectIssues(issues);
        scanner.addIssues(message, issues);
        return issues;
    }
}
