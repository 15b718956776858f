/*
 * Shows the first-task count dialog. After every dismiss it passes the task to the fragment's
 * onTaskChanged through runnable.loader.fragment, which updates the task caches and posts the
 * task-status event.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Context;

import com.solrinia.heartsquare.entity.SimpleTaskStat;
import com.solrinia.heartsquare.entity.TaskEntries;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.view.MissionHadTestBloodCountDialog;

class TaskEntriesDialog extends MissionHadTestBloodCountDialog {

    final TaskEntriesRunnable runnable;

    TaskEntriesDialog(TaskEntriesRunnable runnable, Context context, ResetListener mListener, SimpleTaskStat stat, TaskEntries entries) {
        super(context, mListener, stat, entries);
        this.runnable = runnable;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        runnable.loader.fragment.onTaskChanged(runnable.task);
    }
}
