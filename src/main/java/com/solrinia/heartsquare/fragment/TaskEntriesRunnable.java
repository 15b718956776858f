/*
 * Posted to the main handler by SyncTaskLoader, it builds a TaskEntriesDialog for the loaded stat
 * and entries, with a MissionTabListener as the reset callback. The shown flag is set before
 * show(), so later syncs skip the loader, and every callback reaches the fragment through loader.
 */
package com.solrinia.heartsquare.fragment;

import com.solrinia.heartsquare.entity.SimpleTaskStat;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskEntries;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.view.MissionHadTestBloodCountDialog;

class TaskEntriesRunnable implements Runnable {

    final SyncTaskLoader loader;

    final TaskEntries entries;

    final SimpleTaskStat stat;

    final Task task;

    TaskEntriesRunnable(SyncTaskLoader loader, SimpleTaskStat stat, TaskEntries entries, Task task) {
        this.loader = loader;
        this.stat = stat;
        this.entries = entries;
        this.task = task;
    }

    @Override
    public void run() {
        MissionHadTestBloodCountDialog dialog = new TaskEntriesDialog(this, loader.fragment.getActivity(), new MissionTabListener(this), stat, entries);
        SyncPrefs.hadShowFinishFirstTaskDialog.set(true);
        dialog.show();
    }
}
