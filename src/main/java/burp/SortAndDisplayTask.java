/*
 * Filters the rows with RowFilter, keeps those in state 1 or 2 and reports progress after each
 * row, then sorts them and replaces the rows of the results table model. A false reply from
 * RowFilter.reportProgress stops the task before anything is sorted or shown.
 */
package burp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filter and sort the content rows
 */
class SortAndDisplayTask implements Runnable {
	final ContentRow[] items;
	final RequestOwner requestOwner;



    SortAndDisplayTask(RequestOwner requestOwner, ContentRow[] items) {
        this.requestOwner = requestOwner;
		this.items = items;
    }


    @Override
    public void run() {
        boolean heuristics = RequestOwner.shortCircuit;

		ProgressTracker progressMonitor = new ProgressTracker(requestOwner);
		ContentRow[] filtered = RowFilter.filterRows(items);
		List<ContentRow> newItems = new ArrayList<>();
		float total = 0;
		// Each row adds an equal share of 100; four rows advance by 25 each.
		float delta = 100f / filtered.length;
		for (int i = 0; i < filtered.length; i++) {
			switch (filtered[i].data.state) {
				case 1:
				case 2:
					newItems.add(filtered[i]);
					break;
			}
			if (!RowFilter.reportProgress(newItems, filtered[i],
					progressMonitor, total, delta, null)) {
				return;
			}

			total += delta;
			if (heuristics) {
				break;
			}
		}

		// The sort uses ContentRow's natural ordering, and progress is marked done before the
		// table is updated.
		Collections.sort(newItems);
		progressMonitor.setDone(true);
        RequestOwner.getController(requestOwner).getResultsView().getTableModel().setRows(newItems, true);
    }
}
