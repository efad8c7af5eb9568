package burp;

import java.awt.EventQueue;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

// The site map: one row per location (and per body for body-keyed requests), shown as a table.
class SiteMapStore extends AbstractTableModel {
    private final Map<String, ContentRow> rows = new LinkedHashMap<String, ContentRow>();

    synchronized ContentRow lookup(Location url, short depth) {
        return find(url.toString(), url, depth);
    }

    synchronized ContentRow lookupWithBody(Location url, byte[] msg, List<ParameterData> params, short depth) {
        StringBuilder key = new StringBuilder(url.toString());
        for (ParameterData param : params) {
            key.append('\n').append(param.type).append(param.name);
        }
        return find(key.toString(), url, depth);
    }

    private ContentRow find(String key, Location url, short depth) {
        ContentRow row = rows.get(key);
        if (row == null) {
            row = new ContentRow(url, depth);
            row.key = key;
        }
        return row;
    }

    ContentRow create(Location target, short depth) {
        ContentRow row = new ContentRow(target, depth);
        row.key = target.toString();
        return row;
    }

    ContentRow createWithBody(Location target, byte[] msg, int bodyOffset, short depth) {
        ContentRow row = new ContentRow(target, depth);
        row.key = (target + "\n" + ArrayUtil.fromBytes(ArrayUtil.copyRange(msg, bodyOffset, msg.length)));
        return row;
    }

    synchronized void save(ContentRow row) {
        rows.put(row.key, row);
        refresh((byte) 0, row);
    }

    void add(ContentRow row) {
        save(row);
    }

    synchronized ContentRow[] getRows() {
        return rows.values().toArray(new ContentRow[0]);
    }

    // Visits each row until the filter asks to stop.
    void search(IssueFilter filter) {
        for (ContentRow row : getRows()) {
            if (filter.handleMessage(row)) {
                return;
            }
        }
    }

    void search(IssueFilter filter, Object scope) {
        search(filter);
    }

    SiteMapStore getTree() {
        return this;
    }

    void refresh(byte kind, ContentRow row) {
        EventQueue.invokeLater(this::fireTableDataChanged);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 4;
    }

    public Object getValueAt(int row, int column) {
        ContentRow[] all = getRows();
        if (row >= all.length) {
            return null;
        }
        ContentRow.Data data = all[row].data;
        switch (column) {
        case 0:
            return all[row].target.toString();
        case 1:
            return data.state == 2 || data.origin == 2 ? Integer.valueOf(data.statusCode) : null;
        case 2:
            return data.title;
        default:
            return Short.valueOf(data.depth);
        }
    }
}
