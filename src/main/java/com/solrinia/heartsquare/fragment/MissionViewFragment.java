/*
 * Shows a read-only preview of a task's daily schedule and lets the user start that task. The task
 * comes from the arguments, or, when none was given, from a next-task request inside loadData.
 * loadData also reads the task's template items from the entity cache, and onLoadComplete renders
 * those fields as date labels and per-channel cells. The start button opens a TipDialog with this
 * fragment as its ResetListener. Through onReset, confirming marks the task as prepared on the
 * server, stores the returned task in ValueCaches and ends with RESULT_OK.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.view.FormMissionView;
import com.solrinia.heartsquare.view.TipDialog;

import java.util.Date;

public class MissionViewFragment extends BaseTitleFragment implements
        View.OnClickListener, DoctorDataSource<Integer>, ResetListener {

    private FormMissionView missionView;

    private TipDialog dialog;

    /**
     * Set by loadData, and read by onLoadComplete only after loadData has reported 200.
     */
    private TaskTemplateItems templateItems;

    /**
     * Starts out as the argument value; loadData replaces it when that value is null and the
     * next-task request succeeds.
     */
    private Task task;

    /**
     * A null task is allowed; loadData then asks the server for the next task.
     */
    public static MissionViewFragment newInstance(Task task) {
        MissionViewFragment fragment = new MissionViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("task", task);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = getArguments().getParcelable("task");
    }

    @Override
    protected void onInitView(View root) {
        super.onInitView(root);
        missionView = (FormMissionView) root.findViewById(R.id.formMissionView);
        missionView.setOnlyScan(true);
        root.findViewById(R.id.tv_start).setOnClickListener(this);
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.mission_view_task, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_view;
    }

    @Override
    protected String getPageName() {
        return "MissionViewFragment";
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public IndexedValue<Integer> loadData() {
        // Starts as 204 with value -1 and becomes 200 only when both a task and its template items
        // exist. This lets onLoadComplete rely on templateItems being set whenever it sees 200.
        IndexedValue<Integer> result = new IndexedValue<Integer>(
                204, -1);

        if (task == null) {
            // Only a 200 adopts the fetched task; otherwise task stays null, no template lookup
            // runs and the result remains 204.
            IndexedValue<Task> loadResult = ApiRequests.getNextTask().execute(Task.class);
            if (loadResult.getIndex() == 200) {
                task = loadResult.getValue();
            }
        }

        if (task != null) {
            templateItems = (TaskTemplateItems) EntityCaches.getTaskTemplateItemsCache().get(
                    task.getTaskTemplateId());
            if (templateItems != null) {
                // Must run before onLoadComplete reads getTaskTemplate.
                templateItems.buildTaskTemplate();
                result.update(200, 1);
            }
        }
        return result;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Integer> result) {
        boolean updated = false;
        if (result.getIndex() == 200) {
            // The keys of daysArray are day offsets from today, and its values are bit-packed
            // channel columns. Row i is labelled today plus its key, formatted as MM/dd, so key 2
            // gives the date two days ahead. Each channel j gets getBit(column, CHANNEL_BITS[j]),
            // so the view's cell array needs at least one row per template day.
            SparseIntArray daysArray = templateItems.getTaskTemplate();
            int size = daysArray.size();
            String[] timeArray = new String[size];
            int[][] values = missionView.getCellValue();
            for (int i = 0; i < size; i++) {
                int day = daysArray.keyAt(i);
                Date datasOfDay = DateUtils2.addDays(new Date(), day);
                timeArray[i] = DateUtils2.format4(datasOfDay, "MM/dd");
                int column = daysArray.get(day);
                for (int j = 0; j < BitUtils.CHANNEL_COUNT; j++) {
                    values[i][j] = BitUtils.getBit(column, BitUtils.CHANNEL_BITS[j]);
                }
            }
            missionView.setTimeArray(timeArray);
            // The array from getCellValue is filled in place and then passed back to the view.
            missionView.setCellValue(values);
            updated = true;
        }
        return updated;
    }

    private void showDialog() {
        // The dialog is created once and reused; passing this fragment as the listener is what
        // makes confirming it call onReset.
        if (dialog == null) {
            dialog = new TipDialog(getActivity(), this, null);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                showDialog();
                break;
        }
    }

    private void prepareTask(Task task) {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        // Sends the task status "prepared" asynchronously; the loading dialog is dismissed in the
        // callback whatever the result.
        ApiRequests.putTaskStatus(task.getId(), "prepared")
                .execute(Task.class, null, new ResultCallback<Task>() {

                    @Override
                    public void onResult(int stateCode, Task result,
                                          Object requestTag) {
                        LoadingDialogUtils.dismissLoading();
                        if (stateCode == 200) {
                            // A task type of "first" picks the "Start_task" event; any other type,
                            // including null, picks "Start_NewTask".
                            boolean isFirst = "first".equals(result
                                    .getTaskType());
                            AnalyticsHelper.onEvent(getActivity(), isFirst ? "Start_task"
                                    : "Start_NewTask");

                            // The server's returned task replaces the cached one, so later reads
                            // of the task cache see its prepared state.
                            ValueCaches.getTask().set(result);

                            // Reports RESULT_OK without any data, then leaves the screen through
                            // the activity's back handling.
                            setResult(Activity.RESULT_OK,
                                    (Intent) null);
                            getActivity().onBackPressed();
                        } else {
                            ErrorHelper.showError(stateCode, result);
                        }
                    }
                });
    }

    @Override
    public void onReset() {
        // Uses the task field, which may be the one loadData fetched rather than the argument.
        prepareTask(task);
    }

    @Override
    public void onDestroyView() {
        if (missionView != null) {
            // The view's bitmaps are released before the base class tears the view down.
            missionView.recycleBitmaps();
        }
        super.onDestroyView();
    }
}
