/*
 * Removes each non-null item from the owner's store and clears the owner's selection if it pointed
 * at that item. The loop stops early when the progress monitor's update returns false.
 */
package burp;

class ItemRemovalTask implements Runnable {
   final TaskHost owner;
   final HistoryItem[] items;

   ItemRemovalTask(TaskHost owner, HistoryItem[] items) {
      this.owner = owner;
      this.items = items;
   }

   public void run() {
      boolean flag = TaskHost.flag;
      ProgressMonitor progress = new ProgressMonitor(this.owner);
      float percent = 0.0F;
      // Each item gets an equal share of 100; with 4 items the step is 25 and updates report 0,
      // 25, 50, 75.
      float step = 100.0F / this.items.length;

      int i = 0;
      while(i < this.items.length) {
         if (this.items[i] != null) {
            TaskHost.store(this.owner).getItems().remove(this.items[i]);
            if (TaskHost.selection(this.owner).getSelected() == this.items[i]) {
               TaskHost.selection(this.owner).setSelected(null);
            }

            if (!progress.update((int)percent)) {
               break;
            }

            percent += step;
         }

         ++i;
         if (flag) {
            break;
         }
      }

      progress.finish();
   }
}
