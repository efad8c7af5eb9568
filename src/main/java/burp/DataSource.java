package burp;

import java.io.IOException;

// A node of a project file being read.
interface DataSource {
    DataSource open(String name) throws IOException;

    String getAttribute(String name);

    void skip(String name) throws IOException;

    void close() throws IOException;
}
