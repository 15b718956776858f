/*
 * Shows a tips dialog with the user's glucose test totals, a tip on what remains, and a list of
 * the recorded readings. The constructor copies the task entries, turns each into a Record and
 * then fills the views. It does this through contentView and context from TipsDialog, so the
 * parent constructor must already have inflated the layout. The tip is chosen by two thresholds,
 * three test days and then seven tests. RecordAdapter renders each record with the flag of the
 * entry at the same index and a background chosen by the reading's colour level.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.SimpleTaskStat;
import com.solrinia.heartsquare.entity.TaskEntries;
import com.solrinia.heartsquare.entity.TaskEntry;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 已检测血糖次数dialog
 * 
 */
public class MissionHadTestBloodCountDialog extends TipsDialog {

    /**
     * Parallel to entries: record i is built from entry i, and the adapter depends on this to read
     * each row's flag.
     */
    private List<Record> records;

    private SimpleTaskStat stat;

    private ListView recordList;

    private List<TaskEntry> entries;

    private String tag = "MissionHadTestBloodCountDialog";

    public MissionHadTestBloodCountDialog(Context context, ResetListener resetListener,
            SimpleTaskStat stat, TaskEntries taskEntries) {
        super(context, resetListener);
        this.stat = stat;
        this.entries = taskEntries.getTaskEntries();
        // The order matters: entries must be set before buildRecords, and records must exist
        // before setupViews attaches the adapter, whose getCount reads them.
        buildRecords();
        setupViews();
    }

    private void buildRecords() {
        records = new ArrayList<Record>();
        for (TaskEntry entry : entries) {
            Record record = new Record(DateUtils2.dateFromMillis((entry.getSimpleTaskEntry().getRecordedAt() / 1000L)), entry
                    .getSimpleTaskEntry().getValue(), entry.getFlag());
            records.add(record);
        }
    }

    private void setupViews() {
        // contentView and context come from the parent dialog and must already be set when the
        // constructor reaches this point.
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView againTestTv = (TextView) contentView.findViewById(R.id.tv_again_test_day);
        TextView hadTestCount = (TextView) contentView.findViewById(R.id.tv_had_test_count);
        recordList = (ListView) contentView.findViewById(R.id.lv_blood);
        recordList.setAdapter(new RecordAdapter());

        int testTimes = stat.getTestTimes();
        int testDays = stat.getTestDays();
        hadTestCount.setText(context.getString(R.string.text_had_test_count_tip, testTimes));
        // The day rule wins first. With 1 day the tip asks for 2 more days. With 2 days and 10
        // tests it still asks for 1 more day. With 3 days and 5 tests it asks for 2 more tests.
        // Only with at least 3 days and 7 tests is the count tip shown.
        if (testDays < 3) {
            String tipStr = context.getString(R.string.text_please_again_test_days_tip, (3 - testDays));
            againTestTv.setText(tipStr);
        } else if (testTimes < 7) {
            String tipStr = context.getString(R.string.text_please_again_test_count_tip, (7 - testTimes));
            againTestTv.setText(tipStr);
        } else {
            // The count is passed as a string here, unlike the two numeric tips above.
            String tipStr = context.getString(R.string.text_first_had_test_count_tip, testTimes + "");
            againTestTv.setText(tipStr);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_had_test_blood_count_dialog;
    }

    @Override
    protected int[] getWindowSize() {
        int[] size = new int[2];
        size[0] = (int) (ContextUtils.getScreenWidth() * 0.9);
        size[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
        return size;
    }

    class RecordAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        public Record getRecord(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the list never changes after construction.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag instead of looking its views up
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.view_had_test_blood_item, null);
                holder.rowView = convertView;
                holder.bloodText = (TextView) convertView.findViewById(R.id.tv_blood);
                holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Record record = records.get(position);
            String disPlayValue = record.getDisplayReading();
            // The flag is read from entries at the same position, which is the same value
            // buildRecords gave the record.
            holder.flagText.setText(GlucoseUtils.getHashtagText(entries.get(position).getFlag()));
            holder.bloodText.setText(disPlayValue + "");
            int colorLevel = GlucoseUtils.getColorLevel(record).getValue();
            int bgResId = 0;
            // WHI maps to the green background and RED to the red one. Every other level falls
            // through to yellow.
            if (colorLevel == GlucoseUtils.GlucoseColorLevel.WHI.getValue()) {
                bgResId = R.drawable.bg_had_test_item_gree;
            } else if (colorLevel == GlucoseUtils.GlucoseColorLevel.RED.getValue()) {
                bgResId = R.drawable.bg_had_test_item_red;
            } else {
                bgResId = R.drawable.bg_had_test_item_yellow;
            }
            holder.rowView.setBackgroundResource(bgResId);
            return convertView;
        }
    }

    static class ViewHolder {
        View rowView;

        TextView bloodText;

        TextView flagText;
    }
}
