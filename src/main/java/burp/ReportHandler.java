package burp;

import java.io.File;

// Told when a report has been written, cancelled or has failed.
interface ReportHandler {
    void reportFinished(File file, boolean completed, Exception error);
}
