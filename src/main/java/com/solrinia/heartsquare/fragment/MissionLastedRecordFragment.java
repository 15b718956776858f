/*
 * Shows a finished task report, either the latest one (empty "id" argument) or a specific report
 * looked up by id, as a percent ring, totals, glucose average bars, a doctor and tips section and
 * a day-by-channel table. loadData fills doctorProfile, task and the returned report, and
 * onLoadComplete then copies the report's TaskStat into taskStat and fills every view that needs
 * no animation. The blood rings and bar percents are filled at most once each by onScrollChanged,
 * when their probe view is on screen; run() makes one such pass about 100 ms after a load, and
 * onDestroyView cancels it. FormMissionView pulls cell text and colors back through getCellText
 * and getCellColor, which share findRecord. The "new" button opens the next task or a custom task
 * screen for result codes 174 or 173, and either result switches to MissionIntroduceFragment.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.PackageUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.FullTask;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskEntry;
import com.solrinia.heartsquare.entity.TaskStat;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.DoctorProfileHolder;
import com.solrinia.heartsquare.view.FormMissionView;
import com.solrinia.heartsquare.view.MyScrollView;
import com.solrinia.heartsquare.view.RingView;
import com.solrinia.heartsquare.view.TaskBloodTotalHorizontalView;
import com.solrinia.heartsquare.view.TaskBloodTotalRingView;
import com.solrinia.heartsquare.view.TaskTotalView;

/**
 * Acts as its own data source, table cell provider, scroll listener and delayed Runnable, so all
 * of these callbacks share the fields below.
 */
public class MissionLastedRecordFragment extends MissionFragment implements View.OnClickListener,
        DoctorDataSource<FullReport>, FormMissionView.CellDataProvider, MyScrollView.ScrollListener,
        Runnable {

    // 百分比
    private TextView percentView;

    // 返回就诊
    private TextView returnView;

    // 新建任务
    private TextView newView;

    // 提示
    private TextView tipsView;

    // 药物
    private TextView medicineView;

    // 百分比的环
    private RingView ringView;

    /**
     * Shows the abnormal reading count, drawn in nav_bg when the count is above zero and in
     * text_black otherwise.
     */
    private TaskTotalView dangerTotalView;

    private TaskTotalView dayTotalView;

    private TaskTotalView countTotalView;

    /**
     * The three blood rings get their counts and percents only in onScrollChanged, never in
     * onLoadComplete.
     */
    private TaskBloodTotalRingView bloodLowRing;

    private TaskBloodTotalRingView bloodHighRing;

    private TaskBloodTotalRingView bloodNormalRing;

    /**
     * Each bar gets its text and color in onLoadComplete, but its fill percent only later in
     * updateHorizontalPercents.
     */
    private TaskBloodTotalHorizontalView beforeBreakfastBar;
    private TaskBloodTotalHorizontalView beforeMealBar;
    private TaskBloodTotalHorizontalView afterMealBar;
    private TaskBloodTotalHorizontalView totalBar;

    /**
     * One row per template day and one column per channel, filled by fillReportTable and the cell
     * provider methods.
     */
    private FormMissionView formView;

    // 医生信息
    private View doctorLayout;

    // 药物信息
    private View medicineLayout;

    // 医生的信息的帮助类
    private DoctorProfileHolder doctorInfoHelper;

    /**
     * Set in loadData only when the profile cache answers 200; otherwise it keeps its previous
     * value, which may be null when bound.
     */
    private YDDoctorProfile doctorProfile;

    /**
     * Taken from the loaded report; the table, findRecord and openRecordOrCreate all read from it,
     * so they assume a successful load.
     */
    private FullTask fullTask;

    private FullReport report;

    /**
     * The next task, fetched only in latest-report mode after the report loads with 200; when
     * non-null it adds a tips line and makes the "new" button open it instead of creating one.
     */
    private Task task;

    /**
     * Empty means latest-report mode; a non-empty id changes the title, the back behavior, page
     * tracking and hides the doctor section.
     */
    private String reportId;

    /**
     * Stays null until a load succeeds, so scroll events and the delayed run() do nothing before
     * data exists.
     */
    private TaskStat taskStat;

    /**
     * Once set these flags are never cleared in this class, so each lazy group fills only once per
     * instance.
     */
    private boolean lowRingAnimated;
    private boolean horizontalAnimated;

    /**
     * An empty id selects latest-report mode.
     */
    public static MissionLastedRecordFragment newInstance() {
        return newInstanceWithId("");
    }

    /**
     * The id is stored under "id", which onCreate reads back.
     */
    public static MissionLastedRecordFragment newInstanceWithId(String id) {
        MissionLastedRecordFragment f = new MissionLastedRecordFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        // Only a specific report gets the detail title and the back action item.
        if (!TextUtils.isEmpty(reportId)) {
            setTitleResource(R.string.mission_report_detail, -1);

            setActionItem(R.drawable.back, "", -1);
        }
    }

    @Override
    public boolean onLeftItemClick() {
        // For a specific report this returns false without asking the superclass; only in
        // latest-report mode does super decide.
        return TextUtils.isEmpty(reportId) && super.onLeftItemClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_lasted_record;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Relies on the factory methods having set the arguments; a null id is treated like an
        // empty one by TextUtils.isEmpty.
        reportId = getArguments().getString("id");
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        doctorInfoHelper = new DoctorProfileHolder(view);

        returnView = (TextView) view.findViewById(R.id.tv_return);
        newView = (TextView) view.findViewById(R.id.tv_new);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);

        percentView = (TextView) view.findViewById(R.id.tv_percent);

        // Only the return and new buttons get click listeners; onClick handles these two ids.
        returnView.setOnClickListener(this);
        newView.setOnClickListener(this);

        ringView = (RingView) view.findViewById(R.id.ringView);

        dangerTotalView = (TaskTotalView) view.findViewById(R.id.dangerTaskTotalView);
        dayTotalView = (TaskTotalView) view.findViewById(R.id.dayTaskTotalView);
        countTotalView = (TaskTotalView) view.findViewById(R.id.countTaskTotalView);

        bloodLowRing = (TaskBloodTotalRingView) view.findViewById(R.id.bloodLowRingView);
        bloodHighRing = (TaskBloodTotalRingView) view.findViewById(R.id.bloodHighRingView);
        bloodNormalRing = (TaskBloodTotalRingView) view.findViewById(R.id.bloodNormalRingView);

        medicineLayout = view.findViewById(R.id.layout_medicine);
        medicineView = (TextView) view.findViewById(R.id.tv_medicine_content);

        beforeBreakfastBar = (TaskBloodTotalHorizontalView) view
                .findViewById(R.id.beforeBreakfastTotalHorizontalView);
        beforeMealBar = (TaskBloodTotalHorizontalView) view.findViewById(R.id.beforMealTotalHorizontalView);
        afterMealBar = (TaskBloodTotalHorizontalView) view.findViewById(R.id.afterMealTotalHorizontalView);
        totalBar = (TaskBloodTotalHorizontalView) view.findViewById(R.id.totalTotalHorizontalView);

        formView = (FormMissionView) view.findViewById(R.id.formMissionView);

        doctorLayout = view.findViewById(R.id.layout_doctor);

        MyScrollView scrollView = (MyScrollView) view.findViewById(R.id.layout_scroll);
        // Registers the scroll callback that fills the rings and bar percents lazily.
        scrollView.setScrollViewListener(this);

    }

    /**
     * 显示百分比文字
     */
    private void setPercentText(int value) {

        // Starting from an empty string turns the int into its decimal text.
        String text = "";

        text += value;
        String textPercent = text + '%';

        SpannableString spanStr = new SpannableString(textPercent);

        // 为百分号设置大小
        AbsoluteSizeSpan spanAbsSize = new AbsoluteSizeSpan(
                getResources().getDimensionPixelSize(R.dimen.text_size_major_xx));

        // Only the percent sign gets the size span: for 87, text is "87" (length 2) and
        // textPercent is "87%" (length 3), so the span covers index 2 to 3.
        spanStr.setSpan(spanAbsSize, text.length(), textPercent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        percentView.setText(spanStr);
    }

    @Override
    protected String getPageName() {
        // The same spelling is used as the Logger tag below.
        return "MissionLastedRecrodFragment";
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public IndexedValue<FullReport> loadData() {

        // Only the by-id branch uses this code; it drops to 204 on a cache miss.
        int code = 200;

        // Loaded in both modes and before the report, so onLoadComplete can bind it.
        IndexedValue<YDDoctorProfile> profileValue = ValueCaches.getDoctorProfile().load();
        if (profileValue.getIndex() == 200) {
            doctorProfile = profileValue.getValue();
        }

        IndexedValue<FullReport> result;

        if (TextUtils.isEmpty(reportId)) {

            result = ValueCaches.getFinishedReport().load();

            // The next-task request runs only after the report load succeeds; a failed request
            // leaves task as it was.
            if (result.getIndex() == 200) {

                IndexedValue<Task> v = ApiRequests.getNextTask().execute(Task.class);

                if (v.getIndex() == 200) {
                    task = v.getValue();
                }
            }

        } else {
            // A cache miss yields 204 with a null value, which onLoadComplete treats as a failed
            // load.
            FullReport v = (FullReport) EntityCaches.getFullReportCache().get(reportId);

            if (v == null) {
                code = 204;
            }

            result = new IndexedValue<>(code, v);
        }

        return result;

    }

    @Override
    protected boolean isPageTracked() {
        return !TextUtils.isEmpty(reportId);
    }

    @Override
    public boolean onLoadComplete(IndexedValue<FullReport> value) {
        boolean result = false;

        if (value.getIndex() == 200) {
            result = true;

            this.report = value.getValue();
            this.fullTask = report.getFullTask();
            // validate() is called before any stats, table or entry data are read from fullTask.
            this.fullTask.validate();

            // 查看指定报告时隐藏医生信息
            if (!TextUtils.isEmpty(reportId)) {
                // In by-id mode only the doctor section is hidden; the return button and tips are
                // left as the layout gives them.
                ViewUtils.setVisibility(doctorLayout, View.GONE);
            } else {

                ViewUtils.setVisibility(doctorLayout, View.VISIBLE);

                doctorInfoHelper.bind(doctorProfile);

                // The return-visit button shows only when the report is flagged for rediagnosis.
                ViewUtils.setVisibility(returnView, report.isRediagnosis() ? View.VISIBLE : View.GONE);

                // 提示内容
                StringBuilder sb = new StringBuilder();
                // An empty rediagnosis comment falls back to the default tips string.
                if (TextUtils.isEmpty(report.getRediagnosisComment())) {
                    sb.append(getString(R.string.mission_recommended_tips_old));
                } else {
                    sb.append(report.getRediagnosisComment());
                }

                // A line about the new task is added only when loadData fetched one.
                if (task != null) {
                    sb.append("\n");
                    sb.append(getString(R.string.mission_doctor_new_task_created));
                }

                tipsView.setText(sb.toString());

            }

            Logger.info("MissionLastedRecrodFragment", "comment---     >" + report.getTaskComment());

            boolean emptyComment = TextUtils.isEmpty(report.getTaskComment());

            // The medicine section appears only for a non-empty task comment, and its text is set
            // only then.
            ViewUtils.setVisibility(medicineLayout, (!emptyComment) ? View.VISIBLE : View.GONE);
            if (!emptyComment) {
                medicineView.setText(report.getTaskComment());
            }

            TaskStat taskStat = fullTask.getTaskStat();
            this.taskStat = taskStat;

            // A rate of 0.856 becomes 85.6 before BitUtils.roundToInt makes it an int; that one
            // int drives both the ring and the text.
            int percent = BitUtils.roundToInt(taskStat.getRate() * 100);
            ringView.setRingPercent(percent);

            // 数字的百分比
            setPercentText(percent);

            dangerTotalView.setValue(taskStat.getUnnormalTimes());
            dayTotalView.setValue(taskStat.getTestDays());
            countTotalView.setValue(taskStat.getTestTimes());

            dangerTotalView.setUnitAndValueColor(
                    taskStat.getUnnormalTimes() > 0 ? getResources().getColor(R.color.nav_bg)
                            : getResources().getColor(R.color.text_black));

            beforeBreakfastBar.setValue(GlucoseUtils.formatGlucose(taskStat.getBeforeBreakfastAvg()));
            // The cast truncates the average before the color lookup, while the bar percent uses
            // the unrounded value. totalBar keeps the progress color its layout gives.
            beforeBreakfastBar.setProgressColor(getBarColor((int) taskStat.getBeforeBreakfastAvg(), true));

            // Before-breakfast and before-meal averages are colored with isBeforeMeal true, the
            // after-meal average with false.
            beforeMealBar.setValue(GlucoseUtils.formatGlucose(taskStat.getBeforeAvg()));
            beforeMealBar.setProgressColor(getBarColor((int) taskStat.getBeforeAvg(), true));

            afterMealBar.setValue(GlucoseUtils.formatGlucose(taskStat.getAfterAvg()));
            afterMealBar.setProgressColor(getBarColor((int) taskStat.getAfterAvg(), false));

            // The overall average gets a value but no color call.
            totalBar.setValue(GlucoseUtils.formatGlucose(taskStat.getAvg()));

            // 延迟100ms
            BaseInfoManager.getInstance().getHandler().postDelayed(this, 100);

            // The 100 ms post above has been scheduled just before this, so the posted run() fires
            // after the table is filled and fills the rings and bars if they are already visible
            // without a scroll.
            fillReportTable();

            // Records the analytics event only for a task whose type is "first".
            if (fullTask.getTask().getTaskType().equals("first")) {
                AnalyticsHelper.onEvent(getActivity(), "Doctor_Report");
            }
        }

        return result;
    }

    /**
     * Each rate is scaled to a percent in the same way as the main ring.
     */
    private void updateBloodRingPercents() {
        if (taskStat != null) {
            bloodHighRing.setPercent(BitUtils.roundToInt(taskStat.getHighRate() * 100));
            bloodNormalRing.setPercent(BitUtils.roundToInt(taskStat.getNormalRate() * 100));
            bloodLowRing.setPercent(BitUtils.roundToInt(taskStat.getLowRate() * 100));
        }
    }

    private void updateBloodRingValues() {
        if (taskStat != null) {
            bloodHighRing.setValue(taskStat.getHighTimes());
            bloodNormalRing.setValue(taskStat.getNormalTimes());
            bloodLowRing.setValue(taskStat.getLowTimes());
        }
    }

    /**
     * Bar percents are scaled so that an average of 360 fills the bar: an average of 180 gives 180
     * * 100 / 360 = 50.
     */
    private void updateHorizontalPercents() {
        if (taskStat != null) {
            int maxAvg = 360;
            beforeBreakfastBar
                    .setPercent(BitUtils.roundToInt(taskStat.getBeforeBreakfastAvg() * 100 / maxAvg));
            beforeMealBar.setPercent(BitUtils.roundToInt(taskStat.getBeforeAvg() * 100 / maxAvg));
            afterMealBar.setPercent(BitUtils.roundToInt(taskStat.getAfterAvg() * 100 / maxAvg));
            totalBar.setPercent(BitUtils.roundToInt(taskStat.getAvg() * 100 / maxAvg));
        }
    }

    /**
     * Maps a reading to a color through GlucoseUtils, replacing the WHI level with a fixed color
     * parsed from "#51CECF" and passing every other level's value through.
     */
    private int getBarColor(int reading, boolean isBeforeMeal) {
        Logger.d("MissionLastedRecrodFragment", "reading --- >" + reading);
        GlucoseUtils.GlucoseColorLevel colorLevel = GlucoseUtils.getGlucoseColor(reading, false, isBeforeMeal,
                false);
        int color = colorLevel.getValue();
        if (color == GlucoseUtils.GlucoseColorLevel.WHI.getValue()) {
            return Color.parseColor("#51CECF");
        } else {
            return color;
        }
    }

    /**
     * Row labels come from the row index, while flags come from the template day key: a first key
     * of 3 is still labelled with the task start date plus 0 days but reads flags.get(3).
     */
    private void fillReportTable() {
        // Registers this as the provider of the cell text and colors.
        formView.setCellDataByPosition(this);

        SparseIntArray dayFlags = fullTask.getFullTaskTemplate().getTemplateItems().getTaskTemplate();
        SparseIntArray flags = this.fullTask.getTaskItems().getTaskComplete();

        Task task = fullTask.getTask();

        // SparseIntArray keeps its keys in ascending order, so rows follow day order; cellValue
        // must have at least this many rows.
        int len = dayFlags.size();

        String[] timeArray = new String[len];

        int[][] cellValue = formView.getCellValue();

        for (int i = 0; i < len; i++) {
            int day = dayFlags.keyAt(i);

            timeArray[i] = DateUtils2.format4(
                    DateUtils2.addDays(DateUtils2.dateFromMillis(task.getStartedAt() / 1000L), i), "MM/dd");

            // A day with no completion entry reads 0, so every channel cell for that row gets
            // getBit of 0.
            int flag = flags.get(day);

            // Column j holds the bit named by CHANNEL_BITS[j] from that day's flag.
            for (int j = 0; j < BitUtils.CHANNEL_COUNT; j++) {
                cellValue[i][j] = BitUtils.getBit((int) flag, BitUtils.CHANNEL_BITS[j]);
            }
        }

        formView.setTimeArray(timeArray);
        formView.setCellValue(cellValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_new:
            openRecordOrCreate();
            break;
        case R.id.tv_return:
            // Logs the event before choosing between the two targets.
            AnalyticsHelper.onEvent(getActivity(), "Visiting_Consulate");

            // If the doctor app package is installed, its HOME action is launched with action
            // "return_visit"; otherwise the buy-and-bind screen opens.
            if (PackageUtils.isPackageInstalled(getActivity(), "com.solrinia.hsdoctor")) {
                Intent intent = new Intent("com.solrinia.hsdoctor.HOME");
                intent.putExtra("action", "return_visit");
                startActivity(intent);
            } else {
                delegate.startFragment(MissionBuyBindFragment.newInstance());
            }

            break;
        default:
            break;
        }
    }

    /**
     * With a fetched next task this opens it for result 174; otherwise it opens a custom task
     * screen seeded with the current task's template items for result 173.
     */
    private void openRecordOrCreate() {

        if (task != null) {
            delegate.startFragmentForResult(174, MissionViewFragment.newInstance(task));
        } else {
            MissionCustomFragment f = MissionCustomFragment.newInstance(false);

            f.setTemplateItems(fullTask.getFullTaskTemplate().getTemplateItems().getTaskTemplateItems());

            delegate.startFragmentForResult(173, f);
        }
    }

    /**
     * Returns null when the day has no entries or the channel has no entry; otherwise it builds a
     * Record from the entry's recordedAt divided by 1000, its value and the channel.
     */
    private Record findRecord(int dayIndex, int index) {
        SparseArray<TaskEntry> entries = fullTask.getTaskEntries().getDayEntries(dayIndex);

        // The column index is mapped to its channel bit, the same mapping fillReportTable uses.
        int channel = BitUtils.CHANNEL_BITS[index];

        TaskEntry entry = entries != null ? entries.get(channel) : null;

        return entry != null ? new Record(
                DateUtils2.dateFromMillis(entry.getSimpleTaskEntry().getRecordedAt() / 1000L),
                entry.getSimpleTaskEntry().getValue(), channel) : null;
    }

    @Override
    public String getCellText(int position, int timeIndex) {
        Record record = findRecord(position, timeIndex);
        // Cells without a record show an empty string.
        return record != null ? record.getDisplayReading() : "";
    }

    @Override
    public int getCellColor(int position, int timeIndex) {
        // Empty cells stay Color.GREEN.
        int result = Color.GREEN;

        Record record = findRecord(position, timeIndex);
        if (record != null) {
            GlucoseUtils.GlucoseColorLevel colorLevel = GlucoseUtils.getColorLevel(record);
            result = colorLevel.getValue();

            // A WHI level is shown as GRE in the table, unlike getBarColor, which maps it to a
            // fixed color.
            if (result == GlucoseUtils.GlucoseColorLevel.WHI.getValue()) {
                result = GlucoseUtils.GlucoseColorLevel.GRE.getValue();
            }
        }

        return result;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Waits 200 ms and switches only for request codes 173 and 174; resultCode is not checked.
        BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 173 || requestCode == 174) {
                    switchFragment(MissionIntroduceFragment.newInstance());
                }
            }
        }, 200);
    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY) {

        // Nothing can be filled before a load has set taskStat.
        if (taskStat == null) {
            return;
        }

        // bloodLowRing is the visibility probe for all three rings, and counts are set before
        // percents.
        if (!lowRingAnimated) {
            if (ViewUtil.isViewOnScreen(bloodLowRing)) {
                lowRingAnimated = true;

                updateBloodRingValues();

                updateBloodRingPercents();
            }
        }

        // beforeMealBar is the visibility probe for all four bars.
        if (!horizontalAnimated) {
            if (ViewUtil.isViewOnScreen(beforeMealBar)) {
                horizontalAnimated = true;
                updateHorizontalPercents();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消延迟的刷新
        BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
    }

    @Override
    public void run() {
        // onScrollChanged never reads its scrollView or coordinates, so null and zeros are fine
        // here.
        onScrollChanged(null, 0, 0, 0, 0);
    }
}
