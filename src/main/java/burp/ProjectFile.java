package burp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// A project file: nodes holding named values and named nodes in the order written. It is written and read whole;
// reading hands out the next unread value or node of the asked name, so values come back in their order whatever the names.
class ProjectFile implements ItemWriter, DataSource {
    private static final int MAGIC = 0x53505231;
    private final List<Object[]> entries = new ArrayList<>();

    // A new node under the name, written with this one.
    ProjectFile node(String name) {
        ProjectFile node = new ProjectFile();
        entries.add(new Object[]{name, node});
        return node;
    }

    public void write(String key, HistoryItem item) throws IOException {
        item.write(node(key));
    }

    public boolean writeItem(String label, RequestTab item, ProgressCallback callback, float start, float step, boolean filter) throws IOException {
        return item.render(node(label), callback, start, start + step, filter);
    }

    public void writeLabel(String key, String value) {
        entries.add(new Object[]{key, value});
    }

    public DataSource open(String name) {
        return (ProjectFile) take(name, true);
    }

    public String getAttribute(String name) {
        return (String) take(name, false);
    }

    public void skip(String name) {
        for (Iterator<Object[]> it = entries.iterator(); it.hasNext();) {
            if (name.equals(it.next()[0])) {
                it.remove();
                return;
            }
        }
    }

    public void close() {
    }

    // Removes and returns the first node, or value, of the name; null when none is left.
    private Object take(String name, boolean node) {
        for (Iterator<Object[]> it = entries.iterator(); it.hasNext();) {
            Object[] entry = it.next();
            if (name.equals(entry[0]) && entry[1] instanceof ProjectFile == node) {
                it.remove();
                return entry[1];
            }
        }
        return null;
    }

    void save(File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(MAGIC);
            writeTo(out);
        }
    }

    // The whole file, or an exception when it is not a project file.
    static ProjectFile read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readInt() != MAGIC) {
                throw new StreamCorruptedException(file.getPath());
            }
            return readFrom(in);
        }
    }

    private void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(entries.size());
        for (Object[] entry : entries) {
            out.writeBoolean(entry[1] instanceof ProjectFile);
            writeText(out, (String) entry[0]);
            if (entry[1] instanceof ProjectFile node) {
                node.writeTo(out);
            } else {
                writeText(out, (String) entry[1]);
            }
        }
    }

    private static ProjectFile readFrom(DataInputStream in) throws IOException {
        ProjectFile node = new ProjectFile();
        for (int count = in.readInt(); count > 0; count--) {
            boolean child = in.readBoolean();
            String name = readText(in);
            node.entries.add(new Object[]{name, child ? readFrom(in) : readText(in)});
        }
        return node;
    }

    // A length, -1 for null, then the characters.
    private static void writeText(DataOutputStream out, String text) throws IOException {
        out.writeInt(text == null ? -1 : text.length());
        if (text != null) {
            out.writeChars(text);
        }
    }

    private static String readText(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = in.readChar();
        }
        return new String(chars);
    }
}
