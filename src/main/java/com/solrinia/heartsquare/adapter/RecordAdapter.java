package com.solrinia.heartsquare.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.dao.MediaDao;
import com.solrinia.heartsquare.entity.PinnedData;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.view.PinnedSectionListView;

import java.util.List;

/**
 * The logbook: a pinned date header per day, then that day's readings. A reading's tag opens the
 * tag picker (result 10092); a memo icon shows when the reading has media. Reaching the end asks
 * the callback for older records while there are more.
 */
public class RecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public interface Callback {

        /**
         * Loads the next, older page.
         */
        void onRetry();

        boolean hasMoreRecords();
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final MediaDao mediaDao;
    private final List<PinnedData> items;
    private final Callback callback;

    public RecordAdapter(Context context, MediaDao mediaDao, List<PinnedData> items, Callback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mediaDao = mediaDao;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PinnedData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == PinnedData.SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getCount() - 1 && callback != null && callback.hasMoreRecords()) {
            callback.onRetry();
        }
        final Record record = getItem(position).getRecord();
        if (getItemViewType(position) == PinnedData.SECTION) {
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.adapter_pinned_section, parent, false);
            ((TextView) view.findViewById(R.id.tv_name)).setText(
                    DateUtils2.format4(record.getMeasureDate(), "yyyy/MM/dd EEE"));
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_record, parent, false);
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils2.formatClock(record.getMeasureAt()));
        TextView valueText = (TextView) view.findViewById(R.id.tv_value);
        valueText.setText(record.getDisplayReading());
        GlucoseUtils.GlucoseColorLevel level = GlucoseUtils.getColorLevel(record);
        if (level == GlucoseUtils.GlucoseColorLevel.WHI) {
            level = GlucoseUtils.GlucoseColorLevel.GRE;
        }
        valueText.setTextColor(level.getValue());
        ((TextView) view.findViewById(R.id.tv_unit)).setText(record.getUnit(context));
        TextView tagText = (TextView) view.findViewById(R.id.tv_flag);
        tagText.setText(GlucoseUtils.getHashtagText(record.getHashtag()));
        tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreSelectActivity.startWithIdAndData((Activity) context, record.getId(), record.getHashtag());
            }
        });
        view.findViewById(R.id.iv_icon).setVisibility(
                mediaDao.getMediaByRid(record.getId()) != null ? View.VISIBLE : View.GONE);
        return view;
    }
}
