/*
 * Shows the records passed in through the arguments as a day-grouped list, so each one can be
 * given a hashtag, and asks before leaving if any record still lacks one. onCreate reads the
 * records, and onInitView groups them into pinnedItems for RecordAdapter. onActivityResult writes
 * a hashtag chosen in RecordHashtagFragment back to the matching record, saves it through
 * recordStore and redraws the list. The done action and the back key share leaveConfirmed, which
 * either exit path sets. Both DAOs are opened in buildPinnedItems and released in onDestroy.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.adapter.RecordAdapter;
import com.solrinia.heartsquare.dao.MediaDao;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.PinnedData;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.sync.RecordChangedReceiver;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;
import com.solrinia.heartsquare.view.PinnedSectionListView;
import com.solrinia.heartsquare.view.TipsWithCancelDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordEmptyHashtagFragment extends BaseTitleFragment {

    private PinnedSectionListView listView;
    private BaseAdapter adapter;
    /**
     * The argument list. onActionItemClick checks it, and buildPinnedItems passes its elements to
     * PinnedData.
     */
    private List<Record> records;
    private List<PinnedData> pinnedItems;
    private MediaDao hashtagStore;
    private RecordDao recordStore;

    /**
     * Set only right before popFragment() on either exit path, and onBackPressed returns its
     * negation.
     */
    private boolean leaveConfirmed;
    private TipsWithCancelDialog confirmDialog;

    /**
     * The records are passed as a Parcelable list under "records", which is the key onCreate() reads
     * back.
     */
    public static RecordEmptyHashtagFragment newInstance(ArrayList<Record> records) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("records", records);
        RecordEmptyHashtagFragment fragment = new RecordEmptyHashtagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        records = getArguments().getParcelableArrayList("records");
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.record_add_hashtag, -1);
        setActionItem(0, getString(R.string.done), -1);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        ((TextView) view.findViewById(R.id.tv_tips)).setText(getString(R.string.record_add_hashtag_tips).replace("\n", ""));
        listView = (PinnedSectionListView) view.findViewById(R.id.lv_content);
        buildPinnedItems();
    }

    /**
     * Both DAOs are assigned only here, so onDestroy releases them only if the view was
     * initialised.
     */
    private void buildPinnedItems() {
        recordStore = RecordDao.newInstance();
        hashtagStore = MediaDao.newInstance();
        pinnedItems = new ArrayList<>();
        // The map finds a day's bucket, and the dates list keeps days in first-seen order, since
        // HashMap iteration order is not defined. For records on day A at 09:00, day B at 08:00
        // and day A at 20:00, the result is header A, A 09:00, A 20:00, header B, B 08:00. Days
        // are not sorted.
        Map<Date, List<Record>> pinned = new HashMap<>();
        List<Date> dates = new ArrayList<>();
        for (Record record : records) {
            Date date = DateUtils2.startOfDay(record.getMeasureDate());
            if (!pinned.containsKey(date)) {
                pinned.put(date, new ArrayList<Record>());
                dates.add(date);
            }
            pinned.get(date).add(record);
        }
        for (Date date : dates) {
            List<Record> recordList = pinned.get(date);
            // Each day starts with a type 1 header entry holding a Record built from the day's
            // date, followed by that day's records as type 0 entries.
            pinnedItems.add(new PinnedData(1, new Record(date)));
            for (Record record : recordList) {
                pinnedItems.add(new PinnedData(0, record));
            }
        }

        if (adapter == null) {
            adapter = new RecordAdapter(getActivity(), hashtagStore, pinnedItems, null);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // result of the hashtag picker
        if (requestCode == 10092) {
            // These are the "id" and "data" extras that RecordHashtagFragment.onItemClick puts in
            // its result. A missing extra reads as 0.
            int recordId = data.getIntExtra("id", 0);
            int hashtag = data.getIntExtra("data", 0);
            Record record = null;
            // Linear search for the first entry whose record id matches. Header entries are
            // searched too.
            for (PinnedData pinned : pinnedItems) {
                if (pinned.getRecord().getId() == recordId) {
                    record = pinned.getRecord();
                    break;
                }
            }
            // Picking the hashtag that is already set changes nothing: there is no write, no flag
            // and no redraw. Otherwise the record is marked modified, saved, flagged by id through
            // RecordChangedReceiver, and the list is redrawn.
            if (record != null && record.getHashtag() != hashtag) {
                record.setHashtag(hashtag);
                record.markPropertiesModified();
                recordStore.updateRecord(record);
                RecordChangedReceiver.setFlagOne(getActivity(), record.getId());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActionItemClick() {
        // Leaves at once when GlucoseUtils.filterNoTag(records) gives an empty result. Otherwise
        // the dialog asks first.
        if (CommonUtils.isEmpty(GlucoseUtils.filterNoTag(records))) {
            leaveConfirmed = true;
            delegate.popFragment();
        } else {
            showLeaveDialog();
        }
    }

    private void showLeaveDialog() {
        // The dialog is built once and reused on later taps. Its ResetListener is the path that
        // leaves.
        if (confirmDialog == null) {
            confirmDialog = new TipsWithCancelDialog(getActivity(), new ResetListener() {
                @Override
                public void onReset() {
                    // This is set before finishing, so onBackPressed reports false from then on.
                    leaveConfirmed = true;
                    delegate.popFragment();
                }
            }, null);
            confirmDialog.setTitle(R.string.record_not_yet_add_hashtag);
            confirmDialog.setContentWithSize(getString(R.string.whether_or_not_to_leave), 16);
        }
        confirmDialog.show();
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before onInitView opened the DAOs.
        if (hashtagStore != null) {
            hashtagStore.release();
        }
        if (recordStore != null) {
            recordStore.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return !leaveConfirmed;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_empty_hashtag;
    }

    @Override
    protected String getPageName() {
        return "RecordEmptyHashTagFragment";
    }

}
