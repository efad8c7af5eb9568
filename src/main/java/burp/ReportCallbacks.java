package burp;

// Progress of a report being written; false asks it to stop.
interface ReportCallbacks {
    boolean update(int percent);
}
