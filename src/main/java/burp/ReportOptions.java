package burp;

// What the report shows: grouping (0 type, 1 severity, 2 host), lowest severity in the table and chart
// (negative omits them), contents depth, texts, and message formats (0 none, 1 extract, 2 full) with limits.
public class ReportOptions {
    int groupBy;
    byte[] reportTitle = new byte[0];
    int tableMinSeverity = 1;
    int chartMinSeverity = 1;
    int tocDepth = 2;
    boolean includeIssueBackground = true;
    boolean includeRemediationBackground = true;
    boolean includeIssueDetail = true;
    boolean includeRemediationDetail = true;
    byte requestFormat = 1;
    byte responseFormat = 1;
    int requestLimit = 10000;
    int responseLimit = 10000;
}
