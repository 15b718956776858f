/*
 * Shows the progress of the current blood test task: a grid of completed tests by day and channel
 * with readings and colours, the doctor's profile and a status line. Each resume clears the cached
 * task and reloads through DoctorDataSource. loadData() gathers the task, template, stats, items
 * and entries from caches. onLoadComplete() then either switches to the first-report screen when a
 * finished report exists, or fills the grid and the status line. The grid then asks for each
 * cell's text and colour through CellDataProvider, which reads taskEntries.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.SimpleTaskStat;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskEntries;
import com.solrinia.heartsquare.entity.TaskEntry;
import com.solrinia.heartsquare.entity.TaskItems;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.GlucoseUtils.GlucoseColorLevel;
import com.solrinia.heartsquare.view.DoctorProfileHolder;
import com.solrinia.heartsquare.view.FormMissionView;

public class MissionTaskListFragment extends MissionFragment implements DoctorDataSource<Integer>,
        FormMissionView.CellDataProvider {

    private Task task;

    private TaskTemplateItems templateItems;

    private TaskEntries taskEntries;

    private TaskItems taskItems;

    private FormMissionView formMissionView;

    private SimpleTaskStat taskStat;

    private DoctorProfileHolder profileCard;

    private TextView hospitalText;

    private TextView testMoreTip;

    private TextView waitReportTip;

    private boolean isFinished;

    /**
     * Loaded in loadData(). A 200 here means a finished report exists, and onLoadComplete() goes
     * to the report screen.
     */
    private IndexedValue<FullReport> reportResult;

    public static MissionTaskListFragment newInstance() {
        return new MissionTaskListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.mission_blood, -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    /**
     * Loading starts from onResume() through showLoading() instead.
     */
    @Override
    public boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        profileCard = new DoctorProfileHolder(v);
        formMissionView = (FormMissionView) v.findViewById(R.id.formMissionView);
        hospitalText = (TextView) v.findViewById(R.id.tv_hospital);
        testMoreTip = (TextView) v.findViewById(R.id.tv_test_more_tip);
        waitReportTip = (TextView) v.findViewById(R.id.tv_wait_report_tip);
        loadDoctorProfile();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: the cached task is cleared before showLoading(), whose loadData reads
        // that cache.
        ValueCaches.getTask().set(null);
        showLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_first_task_detail;
    }
    @Override
    protected String getPageName() {
        return "MissionTaskListFragment";
    }

    @Override
    public void onLoadStart() {
        // do nothing
    }

    /**
     * Loaded once when the view is created, apart from the reload on each resume. A result other
     * than 200 leaves the card unbound.
     */
    private void loadDoctorProfile() {
        ValueCaches.getDoctorProfile().load(new ResultCallback<YDDoctorProfile>() {

            @Override
            public void onResult(int index, YDDoctorProfile value, Object data) {
                if (index == 200) {
                    profileCard.bind(value);
                }
            }
        }, null);
    }

    private void updateStatusText() {
        // The status is compared with the literal "finished". A finished task shows the
        // waiting-for-report tip whatever the counts are.
        if (task.getStatus().equals("finished")) {
            isFinished = true;
            waitReportTip.setVisibility(View.VISIBLE);
            testMoreTip.setVisibility(View.GONE);
            hospitalText.setText(getString(R.string.text_blood_task_have_finish));
        } else {
            int testTimes = taskStat.getTestTimes();
            int testDays = taskStat.getTestDays();

            // Needs at least 3 test days and then 7 tests. With 1 day logged the tip asks for 3 -
            // 1 = 2 more days. With 3 days and 5 tests it asks for 2 more tests. Only when both
            // are met does it show the finished text.
            if (testDays < 3) {
                hospitalText.setText(
                        Html.fromHtml(getString(R.string.text_first_task_need_test_day_tip, (3 - testDays) + "天")));
            } else if (testTimes < 7) {
                hospitalText
                        .setText(Html.fromHtml(getString(R.string.text_first_task_need_test_tip, (7 - testTimes) + "条")));
            } else {
                waitReportTip.setVisibility(View.VISIBLE);
                testMoreTip.setVisibility(View.GONE);
                hospitalText.setText(getString(R.string.text_blood_task_have_finish));
            }
        }
    }

    private void fillCellData() {
        formMissionView.setCellDataByPosition(this);
        // A missing template or missing items fall back to an empty array, so a null cache entry
        // gives no rows or zero flags.
        SparseIntArray templateTasks = templateItems != null ? templateItems.getTaskTemplate() : new SparseIntArray();
        SparseIntArray tasks = taskItems != null ? taskItems.getTaskComplete() : new SparseIntArray();

        Task task = this.task;

        int size = templateTasks.size();
        // One label for each template day, counted from the task start date. Row i is start plus
        // i, so row 0 is the start day itself, while the custom-plan screen starts one day later.
        String[] timeArray = new String[size];
        int[][] cellDatas = formMissionView.getCellValue();
        for (int i = 0; i < size; i++) {
            int key = templateTasks.keyAt(i);
            timeArray[i] = DateUtils2.format4(
                    DateUtils2.addDays(DateUtils2.dateFromMillis(task.getStartedAt() / 1000L), i),
                    "MM/dd");
            // SparseIntArray.get returns 0 for a day with no completion entry, so that row's cells
            // stay 0.
            int day = tasks.get(key);
            for (int j = 0; j < BitUtils.CHANNEL_COUNT; j++) {
                int bit = BitUtils.getBit(day, BitUtils.CHANNEL_BITS[j]);
                // SparseIntArray keeps keys in ascending order, so row i belongs to the i-th
                // smallest template day. Column j takes the bit at CHANNEL_BITS[j].
                cellDatas[i][j] = bit;
            }
        }
        formMissionView.setTimeArray(timeArray);
        formMissionView.setCellValue(cellDatas);
    }

    @Override
    public IndexedValue<Integer> loadData() {
        // Starts at 204 and becomes 200 only when the task loads and its stats are cached. A
        // missing template, missing items or missing entries do not fail the load.
        IndexedValue<Integer> result = new IndexedValue<Integer>(204, -1);
        IndexedValue<Task> taskResult = ValueCaches.getTask().load();
        if (taskResult.getIndex() == 200) {
            task = taskResult.getValue();
            // Cache lookups may return null. Each build step below is skipped when its entity is
            // absent.
            templateItems = (TaskTemplateItems) EntityCaches.getTaskTemplateItemsCache().get(task.getTaskTemplateId());
            taskStat = (SimpleTaskStat) EntityCaches.getSimpleTaskStatCache().get(task.getId());
            if (templateItems != null) {
                templateItems.buildTaskTemplate();
            }
            reportResult = ValueCaches.getFinishedReport().load();
            taskItems = (TaskItems) EntityCaches.getTaskItemsCache().get(task.getId());
            if (taskItems != null) {
                taskItems.buildTaskComplete();
            }
            taskEntries = (TaskEntries) EntityCaches.getTaskEntriesCache().get(task.getId());
            if (taskEntries != null) {
                taskEntries.buildDayIndex();
            }
            if (taskStat != null) {
                // Success requires taskStat because updateStatusText() reads its counts.
                result.update(200, 1);
            }
        }
        return result;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Integer> result) {
        boolean enable = true;
        // On failure nothing is drawn and false is returned.
        if (result.getIndex() != 200) {
            enable = false;
        } else if (reportResult.getIndex() == 200) {
            switchFragment(MissionFirstReportFragment.newInstance());
        } else {
            fillCellData();
            updateStatusText();
        }

        return enable;
    }

    @Override
    public String getCellText(int row, int column) {
        // Cells with no recorded entry get empty text.
        String displayReading = "";
        Record record = findRecord(row, column);
        if (record != null) {
            displayReading = record.getDisplayReading();
        }
        return displayReading;
    }

    private Record findRecord(int row, int column) {
        // The row is used as the day index built by buildDayIndex(). Entries within a day are
        // keyed by channel bit, so column j is looked up with CHANNEL_BITS[j].
        SparseArray<TaskEntry> entries = taskEntries.getDayEntries(row);
        Record record = null;
        int key = BitUtils.CHANNEL_BITS[column];
        TaskEntry entry = entries.get(key);
        if (entry != null) {
            // Wraps the entry's time (divided by 1000 for dateFromMillis(), as with the task start
            // time) and its value in a Record, so that the reading text and the colour level can
            // be computed from it.
            record = new Record(DateUtils2.dateFromMillis(entry.getSimpleTaskEntry().getRecordedAt() / 1000L),
                    entry.getSimpleTaskEntry().getValue(), key);
        }
        return record;
    }

    @Override
    public int getCellColor(int row, int column) {
        // Opaque green (ARGB 0xFF00FF00) for cells without a record.
        int color = 0xFF00FF00;
        Record record = findRecord(row, column);
        if (record != null) {
            GlucoseColorLevel colorLevel = GlucoseUtils.getColorLevel(record);
            color = colorLevel.getValue();
            // The WHI level is mapped to GRE, so no reading is drawn with the WHI colour.
            if (color == GlucoseColorLevel.WHI.getValue()) {
                color = GlucoseColorLevel.GRE.getValue();
            }
        }

        return color;
    }
}
