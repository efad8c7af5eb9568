package burp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

// Writes a report to a file; subclasses write the content.
public abstract class ReportWriter {
    protected Writer writer;
    protected final ReportOptions options;
    protected final ReportCallbacks progress;
    private final ReportHandler handler;

    protected ReportWriter(ReportOptions options, ReportHandler handler, ReportCallbacks progress) {
        this.options = options;
        this.handler = handler;
        this.progress = progress;
    }

    protected abstract void writeReport() throws IOException;

    // Bytes are written as chars 0-255, so the file keeps them one byte each.
    public void write(File file) {
        Exception error = null;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1)) {
            this.writer = out;
            writeReport();
        } catch (IOException | RuntimeException e) {
            error = e;
        }
        if (this.handler != null) {
            this.handler.reportFinished(file, error == null, error);
        }
    }
}
