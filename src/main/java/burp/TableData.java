package burp;

import java.util.ArrayList;
import java.util.List;

// The entries behind a one-column list table.
class TableData {
    final List entries = new ArrayList();

    static List entries(TableData data) {
        return data.entries;
    }
}
