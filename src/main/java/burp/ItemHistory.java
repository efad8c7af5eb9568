/*
 * Keeps an ordered in-memory list of history items, gives newly created items numbers from a
 * running sequence, and tells registered listeners about additions, changes, removals and clears.
 * Every access to the list runs under a lock on the list itself, and listener loops take the
 * listener lock inside it, so whenever both locks are held the item lock comes first. When the
 * context reports a disabled state, createItem and applyEdit leave the list alone. Items can be
 * written out through a writer with optional scope filtering and progress reporting, and read back
 * from a data source. Every loop stops early once the shared HistoryItem.abortLoops flag is set.
 */
package burp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ItemHistory implements HistoryModel {

    private Context context;
    private final List<HistoryItem> items;
    /**
     * Last number handed out, guarded by the item lock; it starts at zero, so the first created
     * item gets 1.
     */
    private int sequence;
    private final List<HistoryListener> listeners = new ArrayList<>();

    public ItemHistory(Context aContext) {
        this.context = aContext;
        this.items = new ArrayList<>(200);
    }
    
    /**
     * Returns the same list instance the other methods lock on, not a copy.
     */
    public List<HistoryItem> getItems() {
        return this.items;
    }

    public void addListener(HistoryListener aListener) {
        synchronized (this.listeners) {
            this.listeners.add(aListener);
        }
    }

    public void removeListener(HistoryListener aListener) {
        synchronized (this.listeners) {
            this.listeners.remove(aListener);
        }
    }

    public HistoryItem createItem(int aSequence, DebugFlags someFlags, ColorInfo aColor, ColorInfo aTextColor) {
        HistoryItem theItem = new HistoryItem(aSequence, someFlags, aColor, aTextColor);
        // While disabled, the item is still built and returned but gets no sequence number, is not
        // stored and no listener hears of it.
        if (this.context.getState().isDisabled()) {
            return theItem;
        }

        synchronized (this.items) {
            theItem.setSequence(++ this.sequence);
            this.items.add(theItem);
            synchronized (this.listeners) {
                for (HistoryListener aListener : this.listeners) {
                    aListener.itemAdded(theItem);
                    if (HistoryItem.abortLoops) break;
                }
            }
        }
        return theItem;
    }

    public void applyEdit(HistoryItem anItem, Edit anEdit, ColorInfo aColor) {
        if (this.context.getState().isDisabled()) return;

        synchronized (this.items) {
            // Edits to items that are no longer in the list are dropped without notifying anyone.
            if (!this.items.contains(anItem)) return;
            anItem.applyEdit(anEdit, aColor);
            notifyItemChanged(anItem);
            context.getTools().getDispatcher().dispatch((byte) 1, anItem);
        }
    }

    public void notifyItemChanged(HistoryItem anItem) {
        synchronized (this.listeners) {
            for (HistoryListener aListener : this.listeners) {
                aListener.itemChanged(anItem);
                if (HistoryItem.abortLoops) break;
            }
        }
    }

    /**
     * Works even while disabled; for example, position 4 with delta -1 becomes 3, and listeners
     * then get itemChanged.
     */
    public void adjustPosition(HistoryItem anItem, int aDelta) {
        synchronized (this.items) {
            if (!this.items.contains(anItem)) return;
            anItem.setPosition(anItem.getPosition() + aDelta);
            notifyItemChanged(anItem);
        }
    }

    public void removeItem(HistoryItem anItem) {
        synchronized (this.items) {
            // The result of remove is not checked, so listeners get itemRemoved whether or not the
            // item was present.
            this.items.remove(anItem);
            synchronized (this.listeners) {
                for (HistoryListener aListener : this.listeners) {
                    aListener.itemRemoved(anItem);
                    if (HistoryItem.abortLoops) break;
                }
            }
        }
    }

    public void clear() {
        synchronized (this.items) {
            this.items.clear();
            synchronized (this.listeners) {
                for (HistoryListener aListener : this.listeners) {
                    aListener.itemsCleared();
                    if (HistoryItem.abortLoops) break;
                }
            }
        }
    }

    /**
     * An exception from the visitor ends the walk and is logged, not rethrown.
     */
    public void forEachItem(HistoryVisitor aVisitor) {
        try {
            synchronized (this.items) {
                for (HistoryItem anItem : this.items) {
                    aVisitor.visit(anItem);
                    if (HistoryItem.abortLoops) break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean writeItems(ItemWriter aWriter, ProgressCallback aCallback, float aProgress, float aProgressPerStep,
                              boolean aFilterRequest) throws IOException {
        // Worked example: start 10, per-step 50 and 5 items give a step of 10, so the callback
        // sees 20, 30, 40, 50 and 60.
        float theProgress = aProgress;
        synchronized (this.items) {
            // The scope filter is fetched once per write, and progress still advances for items it
            // rejects.
            ItemFilter theFilter = this.context.getScope().getFilter();
            float theStep = aProgressPerStep / this.items.size();
            for (HistoryItem anItem : this.items) {
                if (!aFilterRequest || theFilter.accepts(anItem.getRequest())) {
                    aWriter.write(key, anItem);
                }
                theProgress += theStep;
                // A false answer from the callback cancels the write, and the method returns
                // false; breaking on abortLoops still returns true.
                if (!aCallback.update((int) theProgress, null)) {
                    return false;
                }
                if (HistoryItem.abortLoops) break;
            }
            return true;
        }
    }

    public boolean loadItems(DataSource aDataSource, boolean aReplace, ProgressCallback aCallback) throws IOException {
        synchronized (this.items) {
            if (aReplace) {
                this.items.clear();
                synchronized (this.listeners) {
                    for (HistoryListener aListener : this.listeners) {
                        aListener.itemsCleared();
                        if (HistoryItem.abortLoops) break;
                    }
                }
            }
            while (true) {
                // The callback is checked before each read, so cancelling leaves any items already
                // loaded in the list and returns false.
                if (!aCallback.update(0.0F, null)) {
                    return false;
                }
                HistoryItem anItem = HistoryItem.read(key, aDataSource);
                // A null from read marks the end of the source.
                if (null == anItem) break;
                this.items.add(anItem);
                synchronized (this.listeners) {
                    for (HistoryListener aListener : this.listeners) {
                        aListener.itemAdded(anItem);
                        if (HistoryItem.abortLoops) break;
                    }
                }
                // Loaded items keep their own numbers, and the counter moves up to the highest
                // one; if the counter is 3 and items 7 and 5 are loaded, the next created item
                // gets 8.
                this.sequence = Math.max(this.sequence, anItem.getSequence());
                if (HistoryItem.abortLoops) break;
            }
        }
        return true;
    }

    public List<HistoryRow> getRows() {
        synchronized (this.items) {
            // Rows are built under the lock, so callers get a snapshot that later list changes do
            // not affect.
            List<HistoryRow> theRows = new ArrayList<>(this.items.size());
            for (HistoryItem anItem : this.items) {
                theRows.add(anItem.toRow(this.context.getScope()));
                if (HistoryItem.abortLoops) break;
            }
            return theRows;
        }
    }

    /**
     * Set once by the static initializer and passed as the first argument to both the writer and
     * HistoryItem.read.
     */
    static private final String key;

    // Decodes the stored key by XOR-ing each character with a repeating five-value mask.
    static {
        char[] theChars = "".toCharArray();
        for (int i = 0; i < theChars.length; i++) {
            int theMask;
            switch (i % 5) {
                case 0:
                    theMask = 85;
                    break;
                case 1:
                    theMask = 30;
                    break;
                case 2:
                    theMask = 70;
                    break;
                case 3:
                    theMask = 105;
                    break;
                default:
                    theMask = 2;
                    break;
            }
            theChars[i] = (char) (theChars[i] ^ theMask);
        }
        key = new String(theChars).intern();
    }

}
