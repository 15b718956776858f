/*
 * Lets the user build a test plan on a grid of day rows and channel columns and submit it, either
 * as the default plan when select-all is checked or as a list of per-day bit flags. Loaded store
 * settings supply the server's current time, and the day labels and the start-date hint are
 * computed from it. Submission takes two steps: the submit button builds the items and shows a
 * TipDialog, and onReset() then posts the request. A successful result is cached as the current
 * task before the screen closes with RESULT_OK.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskTemplateItem;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.view.FormMissionView;
import com.solrinia.heartsquare.view.MissionCustomGuideDialog;
import com.solrinia.heartsquare.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class MissionCustomFragment extends BaseTitleFragment implements OnClickListener, DoctorDataSource<StoreSettings>, ResetListener {

    /**
     * Read from the "first" argument. When it is true, checkTask() calls selectRows(3) instead of
     * restoring templateItems.
     */
    private boolean isFirst;
    private FormMissionView missionView;

    private CheckedTextView selectAllBox;

    private TipDialog timeDialog;

    /**
     * Per-day flags. setTemplateItems() sets them from outside to prefill the grid, and
     * showSubmitDialog() rebuilds them from the grid for postTaskItems().
     */
    private List<TaskTemplateItem> templateItems;

    /**
     * Filled by onLoadComplete(). Its getCurrentMicros() anchors both the column date labels and
     * the start-date hint.
     */
    private StoreSettings storeSettings;

    public static MissionCustomFragment newInstance(boolean isFirst) {
        MissionCustomFragment fragment = new MissionCustomFragment();
        Bundle args = new Bundle();
        args.putBoolean("first", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = getArguments().getBoolean("first");
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        selectAllBox = (CheckedTextView) v.findViewById(R.id.ctv_all);
        v.findViewById(R.id.tv_submit).setOnClickListener(this);

        missionView = (FormMissionView) v.findViewById(R.id.formMissionView);
        // The grid reports whether every cell is selected, so the select-all box stays in step
        // when cells are toggled by hand.
        missionView.setSelectAllCallBack(new SelectionListener<Boolean>() {

            @Override
            public void onSelected(Boolean data) {
                selectAllBox.setChecked(data);
            }
        });
        selectAllBox.setOnClickListener(this);

        // Runs here because it needs missionView. templateItems has to be set before the view is
        // created to have any effect.
        checkTask();
    }

    private void checkTask() {
        if (isFirst) {
            missionView.selectRows(3);
        } else {
            if (!CommonUtils.isEmpty(templateItems)) {
                TaskTemplateItems taskTemplateItems = new TaskTemplateItems();
                taskTemplateItems.setTaskTemplateItems(templateItems);
                // Must run before getTaskTemplate() is read below.
                taskTemplateItems.buildTaskTemplate();
                int[][] data = missionView.getCellValue();
                SparseIntArray items = taskTemplateItems.getTaskTemplate();
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    int key = items.keyAt(i);
                    int day = items.get(key);
                    for (int j = 0; j < BitUtils.CHANNEL_COUNT; j++) {
                        int bit = BitUtils.getBit(day, BitUtils.CHANNEL_BITS[j]);
                        // Keys are 1-based day numbers, so day 3 lands in row 2. Each column j
                        // takes the bit at CHANNEL_BITS[j] of that day's flags.
                        data[key - 1][j] = bit;
                    }

                }
                missionView.setCellValue(data);
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.mission_set_mission, -1);
        setLeftItem(R.drawable.back, "", -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    public void onActionItemClick() {
        CustomChatActivity.start(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // 显示向导界面
        if (!SyncPrefs.hadRemindCustomMissionGuide.get()) {
            new MissionCustomGuideDialog(getActivity()).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_custom;
    }
    @Override
    protected String getPageName() {
        return "MissionCustomFragment";
    }

    @Override
    public void onDestroy() {
        // missionView is assigned only in onInitView(), so it may still be null here.
        if(missionView!=null){
            missionView.recycleBitmaps();
        }
        super.onDestroy();
    }

    private void showSubmitDialog() {
        // The fragment is passed to the dialog. Actual submission happens in its onReset(), and
        // onCancel() does nothing.
        timeDialog = new TipDialog(getActivity(), this, null);

        // With select-all checked the default plan is posted, so no items are built and the dialog
        // shows without a date hint.
        if (!selectAllBox.isChecked()) {
            int[][] data = missionView.getCellValue();
            templateItems = new ArrayList<TaskTemplateItem>();
            for (int i = 0; i < data.length; i++) {
                int day = 0;
                for (int j = 0; j < data[i].length; j++) {
                    // Packs each row into one int: a checked cell (value 1) in column j adds 1 <<
                    // CHANNEL_BITS[j]. If columns 0 and 2 are checked and their bits were 0 and 2,
                    // day = 1 + 4 = 5. Adding works like OR while cell values are 0 or 1 and the
                    // bits differ.
                    day += data[i][j] << BitUtils.CHANNEL_BITS[j];
                }
                // Rows with no checked cell are left out. Day numbers stay 1-based, so gaps
                // between selected days are kept.
                if (day > 0) {
                    Logger.d("MissionCustomFragment", "day %d flag %d ", i+ 1, day);
                    TaskTemplateItem item = new TaskTemplateItem();
                    item.setDay(i + 1);
                    item.setFlags(day);
                    templateItems.add(item);
                }
            }
            // Nothing is selected: a toast is shown and the method returns before the dialog
            // appears, so nothing can be submitted.
            if (CommonUtils.isEmpty(templateItems)) {
                ToastUtils.show("请您选择您需要的测试点");
                return;
            }
            TaskTemplateItem item = templateItems.get(0);
            int day = item.getDay();
            // Items are in row order, so the first one is the earliest day. Only when that day is
            // after day 1 does the dialog name a start date: the server date plus that many days
            // (microseconds divided by 1000 for dateFromMillis()). Day 3, for example, gives the
            // current date plus 3.
            if (day > 1) {
                timeDialog.setContent(getString(R.string.mission_start_time_tips,
                        DateUtils2.format4(
                                DateUtils2.addDays(
                                        DateUtils2.dateFromMillis(storeSettings.getCurrentMicros() / 1000L), day), "M月d日")));
            }
        }
        timeDialog.show();
    }

    private void submitTasks() {
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        // Select-all posts the server's default plan. Otherwise the templateItems built in
        // showSubmitDialog() are sent.
        if (selectAllBox.isChecked()) {
            ApiRequests.postDefaultTask().execute(Task.class, null, new ResultCallback<Task>() {

                @Override
                public void onResult(int index, Task value, Object data) {
                    onTaskResult(index, value);
                }
            });
        } else {
            ApiRequests.postTaskItems(templateItems).execute(Task.class, null, new ResultCallback<Task>() {

                @Override
                public void onResult(int index, Task value, Object data) {
                    onTaskResult(index, value);
                }
            });
        }
    }

    /**
     * Shared by both request paths. It dismisses the loading dialog before it branches.
     */
    private void onTaskResult(int index, Task value) {
        LoadingDialogUtils.dismissLoading();
        if (index == 200) {
            // Caches the new task so that later loads from ValueCaches.getTask() receive it.
            ValueCaches.getTask().set(value);
            setResult(Activity.RESULT_OK, (Intent) null);
            getActivity().onBackPressed();
            AnalyticsHelper.onEvent(getActivity(), "Start_NewTask");
        } else {
            // A result other than 200 goes to ErrorHelper, and the screen stays open so the user
            // can submit again.
            ErrorHelper.showError(index, value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_submit:
            showSubmitDialog();
            break;
        case R.id.ctv_all:
            // Toggled by hand because a CheckedTextView does not toggle itself on click. The new
            // state is then applied to every cell.
            selectAllBox.toggle();
            missionView.setAllCells(selectAllBox.isChecked());
            break;
        default:
            break;
        }
    }

    @Override
    public void onReset() {
        submitTasks();
    }

    public void onCancel() {
        // do nothing
    }

    @Override
    public IndexedValue<StoreSettings> loadData() {
        // The DoctorDataSource load step. Its result is passed to onLoadComplete().
        return ValueCaches.getStoreSettings().load();
    }

    @Override
    public boolean onLoadComplete(IndexedValue<StoreSettings> task) {
        boolean result = false;
        if (task.getIndex() == 200) {
            result = true;
            storeSettings = task.getValue();

            // Labels seven days as MM/dd, starting the day after the server's current date. Row 0
            // is today plus 1 and row 6 is today plus 7, which matches the day-number offset used
            // in showSubmitDialog().
            String[] timeArray = new String[7];
            for (int i = 0; i < timeArray.length; i++) {
                timeArray[i] = DateUtils2.format4(
                        DateUtils2.addDays(DateUtils2.dateFromMillis(storeSettings.getCurrentMicros() / 1000L), i + 1),
                        "MM/dd");
            }

            missionView.setTimeArray(timeArray);
        }

        return result;
    }

    /**
     * Must be called before onInitView() for checkTask() to prefill the grid.
     */
    public void setTemplateItems(List<TaskTemplateItem> templateItems) {
        this.templateItems = templateItems;
    }

}
