/*
 * Keeps a static list of host entries shown in a table, letting the user add, replace, remove and
 * enable or disable rows. findAddress returns the address of the first enabled entry whose host
 * matches, from any caller, since the list is shared by every instance. Changes to the list take a
 * lock on it and then fire the matching table event so the view stays in step. saveState and
 * loadState store the entries under numbered keys plus a count key.
 */
package burp;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class HostListModel
  implements ExtensionCallbacks, MouseHandler
{
  /**
   * Static, so every instance and the static findAddress share one list; the table model is built
   * over this same list.
   */
  private static List<HostEntry> entries = new ArrayList();
  private EntryTableModel tableModel;
  private EntryTable table;
  private static final String[] strings = { decode(""),
    decode(""),
    decode("") };
  
  HostListModel()
  {
    this.table = new EntryTable(this.tableModel = new EntryTableModel(entries));
    this.table.addMouseHandler(this);
  }
  
  public EntryTable getTable()
  {
    return this.table;
  }
  
  public void addEntry(HostEntry entry)
  {
    synchronized (entries)
    {
      // The index is taken before the add so the inserted-row event names the new last row.
      int newIndex = entries.size();
      entries.add(entry);
      this.tableModel.fireTableRowsInserted(newIndex, newIndex);
    }
  }
  
  public void setEntry(HostEntry entry, int index)
  {
    synchronized (entries)
    {
      // Remove then add at the same index replaces the entry in place; an index out of range
      // throws from remove before anything changes.
      entries.remove(index);
      entries.add(index, entry);
      this.tableModel.fireTableRowsUpdated(index, index);
    }
  }
  
  public HostEntry getEntry(int row)
  {
    return entries.get(row);
  }
  
  public void removeEntry(int row)
  {
    synchronized (entries)
    {
      entries.remove(row);
      this.tableModel.fireTableRowsDeleted(row, row);
    }
  }
  
  public static InetAddress findAddress(String host)
  {
    // Empty-list check is made before taking the lock, so lookups skip locking when no entries
    // exist.
    if (entries.isEmpty()) {
      return null;
    }
    synchronized (entries)
    {
      for (HostEntry entry : entries) {
        if ((entry.enabled) && (entry.host.equals(host))) {
          return entry.address;
        }
      }
    }
    return null;
  }
  
  public void saveState(ConfigWriter config)
  {
    int flag = ControlFlags.value;
    for (int i = 0; i < entries.size(); i++)
    {
      // Entries go under the key strings[2] followed by the index, starting at 0.
      config.set(strings[2] + i, entries.get(i).toConfigString());
      if (flag != 0) {
        break;
      }
    }
    // Drop stale entries left over from a longer list.
    int size = entries.size();
    // For example, with one entry saved after three: index 0 is written, then indices 1 and 2 are
    // removed, and the loop stops when index 3 is not found.
    while (config.remove(strings[2] + size))
    {
      size++;
      if (flag != 0) {
        break;
      }
    }
    // The count key holds strings[0] for an empty list; loadState checks only for that marker and
    // never parses the count.
    config.set(strings[1], entries.isEmpty() ? strings[0] : Integer.toString(entries.size()));
  }
  
  public void loadState(ConfigWriter config)
  {
    int flag = ControlFlags.value;
    
    entries.clear();
    this.tableModel.fireTableDataChanged();
    
    String entryString = config.get(strings[1]);
    // A missing count key means nothing was ever saved, so the list is left empty.
    if (entryString == null)
    {
      resetToDefaults();
      if (flag == 0) {
        return;
      }
    }
    if (!strings[0].equals(entryString)) {
      // Reads indexed keys from 0 until the first missing one; strings fromConfigString cannot
      // turn into an entry (null) are skipped.
      for (int i = 0; (entryString = config.get(strings[2] + i)) != null; i++)
      {
        HostEntry entry = HostEntry.fromConfigString(entryString);
        if (entry != null) {
          addEntry(entry);
        }
        if (flag != 0) {
          break;
        }
      }
    }
  }
  
  public void resetToDefaults()
  {
    entries.clear();
    this.tableModel.fireTableDataChanged();
  }
  
  public void onMouseMove(InputEvent e, Component component, Point mousePoint) {}
  
  public void toggleEnabled(InputEvent e, int row, int column)
  {
    if (column == 0)
    {
      // The view row is converted because the table may be sorted or filtered differently from the
      // list.
      row = this.table.convertRowIndexToModel(row);
      HostEntry entry = entries.get(row);
      // Only column 0 toggles; an entry disabled here is passed over by findAddress.
      entry.enabled = (!entry.enabled);
      this.tableModel.fireTableCellUpdated(row, 0);
    }
  }
  
  public void onCellClick(InputEvent e, int row, int column) {}

  // Decodes a string constant with a repeating five-value XOR key.
  private static String decode(String s)
  {
    // For example, index 8 gives 8 % 5 = 3 and key 0x08; the result is interned.
    char[] chars = s.toCharArray();
    int key;
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          key = 0x61;
          break;
        case 1:
          key = 0x29;
          break;
        case 2:
          key = 0x2b;
          break;
        case 3:
          key = 0x08;
          break;
        default:
          key = 0x59;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
