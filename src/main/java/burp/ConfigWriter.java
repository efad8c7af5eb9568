package burp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

// The settings store: a properties file read when opened and written by save().
// Scoped keys (a tool id and a name) are kept as "scope.name".
public class ConfigWriter {
    final File file;
    private final Properties values = new Properties();

    public ConfigWriter(File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public synchronized void set(String key, String value) {
        if (value == null)
            values.remove(key);
        else
            values.setProperty(key, value);
    }

    public synchronized String get(String key) {
        return values.getProperty(key);
    }

    public synchronized boolean remove(String key) {
        return values.remove(key) != null;
    }

    public void writeString(byte scope, String key, String value) {
        set(scope + "." + key, value);
    }

    public String readString(byte scope, String key) {
        return get(scope + "." + key);
    }

    public synchronized void save() throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        }
    }
}
