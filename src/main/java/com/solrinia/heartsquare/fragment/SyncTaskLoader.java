/*
 * Runs off the main thread from showMissionDialog, making blocking requests to decide whether the
 * first-task dialog is shown. A task that is not of type first, or whose final report already
 * exists, only sets hadShowFinishFirstTaskDialog. Otherwise the task is cached, a task-status
 * event is posted, and the task's stat and entries are read again from their caches. When both
 * exist and the entries are non-empty, a TaskEntriesRunnable is posted to the main handler to show
 * the dialog.
 */
package com.solrinia.heartsquare.fragment;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.SimpleTaskStat;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskEntries;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.CommonUtils;

class SyncTaskLoader implements Runnable {

    final RecordListFragment fragment;

    SyncTaskLoader(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        IndexedValue<Task> result = ApiRequests.getCurrentTask()
                .execute(Task.class);

        // A non-200 reply or a null task leaves the flag unset, so the next successful sync tries
        // again.
        if (result.getIndex() == 200) {
            final Task task = result.getValue();
            if (task != null) {
                /**
                 * 1.检查是否为第一个任务
                 */
                if (!task.getTaskType().equals("first")) {
                    SyncPrefs.hadShowFinishFirstTaskDialog.set(true);
                } else {
                    ValueCaches.getTask().set(task);
                    TypedMap typedMap = new TypedMap("action_mission_task_stasus_change");
                    EventBus.getInstance(fragment.getActivity()).post(typedMap);

                    /**
                     * 2.最终完成报告是否存在
                     */
                    IndexedValue<FullReport> value = ValueCaches.getFinishedReport().load();
                    if (value.getIndex() == 200
                            && value.getValue() != null) {
                        SyncPrefs.hadShowFinishFirstTaskDialog.set(true);
                    } else {
                        // Each cache entry is removed before get, so get cannot return the entry
                        // that was removed.
                        EntityCaches.getSimpleTaskStatCache().remove(task.getId());
                        SimpleTaskStat stat = (SimpleTaskStat) EntityCaches.getSimpleTaskStatCache().get(task.getId());

                        EntityCaches.getTaskEntriesCache().remove(task.getId());
                        TaskEntries entries = (TaskEntries) EntityCaches.getTaskEntriesCache().get(task.getId());
                        if (stat != null && entries != null
                                && !CommonUtils.isEmpty(entries.getTaskEntries())) {
                            // The runnable keeps this loader, and the dialog and its listener
                            // reach the fragment through it.
                            BaseInfoManager.getInstance().getHandler().post(new TaskEntriesRunnable(this, stat, entries, task));
                        }
                    }
                }
            }
        }
    }
}
