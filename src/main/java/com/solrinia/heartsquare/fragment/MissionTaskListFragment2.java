/*
 * Loads the current task and draws its week: loadData fills the task, template, items and entry
 * fields and takes the selected date from the store settings' current time, and onLoadComplete,
 * only when that load reported 200, builds seven date tabs and then the rows for the selected day.
 * The selectedDay field is shared state, set by buildDateTabs and onClick and read by
 * showTasksForSelectedDay. The template maps a 1-based day to bit flags of channels, and each set
 * bit becomes one row bound to that day's entry for the channel, if any.
 */
package com.solrinia.heartsquare.fragment;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.TaskEntries;
import com.solrinia.heartsquare.entity.TaskEntry;
import com.solrinia.heartsquare.entity.TaskItems;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.view.DateSelectView;
import com.solrinia.heartsquare.view.TestDataLinePointView;

import java.util.Date;

/**
 * Screen listing a task's week as seven date tabs, with per-channel test rows for the selected
 * day; data comes from loadData and is drawn in onLoadComplete.
 */
public class MissionTaskListFragment2 extends BaseTitleFragment implements View.OnClickListener, DoctorDataSource<Integer> {

    /**
     * Set in loadData only when the store settings load succeeds; compared with each tab's date to
     * choose the initially highlighted day.
     */
    private Date selectedDate;
    /**
     * 1-based day within the task week (1 to 7), matching both the template keys and the tab tags.
     */
    private int selectedDay;
    /**
     * Keyed by 1-based day; when it already holds a view for the selected day, that view is added
     * instead of building new rows.
     */
    private SparseArray<View> taskViews;
    private LinearLayout dateLayout;
    private LinearLayout testLayout;
    private TextView titleView;
    private Task task;
    private TaskEntries taskEntries;

    private TaskItems taskItems;
    private TaskTemplateItems templateItems;

    public MissionTaskListFragment2() {
    }

    public static MissionTaskListFragment2 newInstance() {
        return new MissionTaskListFragment2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_task_list;
    }

    @Override
    protected String getPageName() {
        return "MissionTaskListFragment";
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        testLayout = (LinearLayout) view.findViewById(R.id.ll_test);

        titleView = (TextView) view.findViewById(R.id.tv_mission_title);
    }

    /**
     * True only when the template has the day as a key with a positive value; for a template {1:5,
     * 3:0}, day 1 is true while days 2 and 3 are false.
     */
    private boolean hasTaskOnDay(int day) {
        SparseIntArray taskTemplate = templateItems.getTaskTemplate();

        int index = taskTemplate.indexOfKey(day);

        int value = 0;

        if (index >= 0) {
            value = taskTemplate.get(day);
        }

        return value > 0;
    }

    /**
     * Counts template keys, not days with a positive value, so a day stored with 0 still counts.
     */
    private int getTaskCount() {
        int taskCount = templateItems.getTaskTemplate().size();

        return taskCount;
    }

    private void buildDateTabs() {
        // The start timestamp is divided by 1000 and truncated to its day start, so tab i shows
        // that day plus i days.
        Date startDate = DateUtils2.startOfDay(task.getStartedAt() / 1000L);

        int taskCount = getTaskCount();

        for (int i = 0; i < 7; i++) {
            Date d = DateUtils2.addDays(startDate, i);

            int day = i + 1;

            boolean hasTask = hasTaskOnDay(day);

            DateSelectView dateView = new DateSelectView(getActivity(), d, hasTask);

            dateView.setTag(day);

            // Only a tab on the same calendar day as selectedDate is highlighted and becomes
            // selectedDay.
            if (DateUtils2.isSameDay(d, selectedDate)) {
                dateView.setHighlighted(true);
                selectedDay = day;
            }

            // Zero width with weight 1 makes the seven tabs share the row width equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            dateView.setLayoutParams(lp);

            dateLayout.addView(dateView);

            // Only the first taskCount tabs react to clicks; a template with 3 keys makes days 1
            // to 3 clickable and days 4 to 7 display only.
            if (i < taskCount) {
                dateView.setOnClickListener(this);
            }
        }

        // Fall back to the first day when today is not part of the task week
        if (selectedDay <= 0) {
            selectedDay = 1;
            ((DateSelectView) dateLayout.getChildAt(0)).setHighlighted(true);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        setTitleResource(R.string.mission_task_list, -1);
        setLeftItem(R.drawable.back, "", -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    public void onActionItemClick() {
        CustomChatActivity.start(getActivity());
    }

    public void showTasksForSelectedDay() {
        // Cleared first so that each call shows only the selected day's content.
        testLayout.removeAllViews();

        if (hasTaskOnDay(selectedDay)) {
            if (taskViews == null) {
                taskViews = new SparseArray<View>();
            }

            if (taskViews.indexOfKey(selectedDay) < 0) {
                SparseIntArray taskTemplate = templateItems.getTaskTemplate();

                // Bit flags of the channels to be tested on this day
                int channels = taskTemplate.get(selectedDay);

                SparseArray<TaskEntry> entries = taskEntries.getDayEntries(selectedDay);

                LinearLayout layout = new LinearLayout(getActivity());

                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layout_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layout_lp);

                // The total of set bits lets each row know whether it is last; count is its
                // 1-based position among shown rows.
                int channelNumber = BitUtils.countSetBits(channels);

                int count = 0;

                for (int i = 0; i < BitUtils.CHANNEL_COUNT; i++) {
                    int channel = BitUtils.CHANNEL_BITS[i];

                    // Rows are added only for channels whose bit yields 1, in the order of
                    // CHANNEL_BITS.
                    int bitMask = BitUtils.getBit(channels, channel);

                    if (bitMask == 1) {
                        count++;

                        TaskEntry entry = null;

                        // The day may have no entries at all, in which case every row is bound
                        // with a null entry.
                        if (entries != null) {
                            entry = entries.get(channel);
                        }

                        TestDataLinePointView channelView = new TestDataLinePointView(getActivity());
                        // The two flags are "not first" and "not last"; with three channels set,
                        // rows get (false, true), (true, true) and (true, false).
                        channelView.bindRecord(channel, entry, count != 1, count != channelNumber);

                        layout.addView(channelView);
                    }
                }

                testLayout.addView(layout);

            } else {
                testLayout.addView(taskViews.get(selectedDay));
            }

            ViewUtils.setVisibility(titleView, View.VISIBLE);
        } else {
            // With no positive template value for the day, the no-mission layout fills the area
            // and the title is hidden.
            View.inflate(getActivity(), R.layout.view_no_mission, testLayout);
            ViewUtils.setVisibility(titleView, View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // Walks every tab so that only the clicked one stays highlighted, then takes its tag as
        // the new selected day before redrawing.
        for (int i = 0; i < dateLayout.getChildCount(); i++) {
            DateSelectView childView = (DateSelectView) dateLayout.getChildAt(i);

            if (view == childView) {
                childView.setHighlighted(true);
                selectedDay = (Integer) childView.getTag();
            } else {
                childView.setHighlighted(false);
            }
        }

        showTasksForSelectedDay();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public IndexedValue<Integer> loadData() {
        // Stays 204 unless the task, its template and its entries all load, which keeps
        // onLoadComplete from drawing.
        IndexedValue<Integer> indexedValue = new IndexedValue<Integer>(204, -1);

        // Current time is stored in micros and divided by 1000 to get millis; on failure
        // selectedDate keeps its previous value.
        IndexedValue<StoreSettings> storeSettings = ValueCaches.getStoreSettings().load();

        if (storeSettings.getIndex() == 200) {
            long currentMillis = storeSettings.getValue().getCurrentMicros() / 1000L;

            this.selectedDate = DateUtils2.dateFromMillis(currentMillis);
        }

        IndexedValue<Task> taskValue = ValueCaches.getTask().load();

        if (taskValue.getIndex() == 200) {
            task = taskValue.getValue();

            // The template is looked up by template id while items and entries use the task id;
            // each build call prepares the index later read through getTaskTemplate or
            // getDayEntries.
            templateItems = EntityCaches.getTaskTemplateItemsCache().get(task.getTaskTemplateId());

            if (templateItems != null) {
                templateItems.buildTaskTemplate();
            }

            taskItems = EntityCaches.getTaskItemsCache().get(task.getId());

            if (taskItems != null) {
                taskItems.buildTaskComplete();
            }

            taskEntries = EntityCaches.getTaskEntriesCache().get(task.getId());

            // Success needs both entries and template; task items are not required, so a missing
            // items record still allows drawing.
            if (taskEntries != null && templateItems != null) {
                taskEntries.buildDayIndex();

                indexedValue.update(200, 1);
            }
        }

        return indexedValue;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Integer> taskValue) {
        // Returning false leaves the tabs and rows unbuilt; true follows drawing the tabs and the
        // selected day.
        if (taskValue.getIndex() != 200) {
            return false;
        } else {
            buildDateTabs();
            showTasksForSelectedDay();

            return true;
        }
    }

}
