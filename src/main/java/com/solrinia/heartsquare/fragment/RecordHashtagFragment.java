/*
 * Lets the user pick one hashtag for a single record and returns the choice to the host activity
 * as its result. newInstance stores the record id and the current hashtag, and onCreate reads
 * them. onInitView finds the list, and onActivityCreated attaches a HashtagAdapter over
 * hashtagIds, so listView must already be found when onActivityCreated runs. The current hashtag
 * is drawn highlighted with a tick. Tapping any row sets RESULT_OK with "id" and "data" extras and
 * finishes the activity; RecordEmptyHashtagFragment.onActivityResult reads those extras.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.GlucoseUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordHashtagFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener {

    /**
     * The array order is the row order on screen. Each value is passed to
     * GlucoseUtils.getHashtagText for its label and is sent back unchanged as the result.
     */
    private static final int[] hashtagIds = new int[] {4, 7, 5, 8, 6, 9, 10, 11, 12, 13};

    private int recordId;
    private ListView listView;
    /**
     * Set once from the arguments and never changed here, so the tick marks the hashtag the record
     * had when the picker opened.
     */
    private int selectedHashtag;
    private BaseAdapter adapter;

    /**
     * The "id" and "data" keys are read back in onCreate().
     */
    public static BaseFragment newInstance(int recordId, int hashtag) {
        RecordHashtagFragment fragment = new RecordHashtagFragment();
        Bundle args = new Bundle();
        args.putInt("id", recordId);
        args.putInt("data", hashtag);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_hashtag;
    }

    @Override
    protected String getPageName() {
        return "RecordHashtagFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments, both fields stay 0.
        if (b != null) {
            recordId = b.getInt("id");
            selectedHashtag = b.getInt("data");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ids are boxed into a List so that the adapter's getItem returns an Integer, which
        // onItemClick casts back.
        List<Integer> hashtags = new ArrayList<>();
        for (int hashtag : hashtagIds) {
            hashtags.add(hashtag);
        }
        if (adapter == null) {
            adapter = new HashtagAdapter(hashtags);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.hashtag, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        listView = (ListView) view.findViewById(R.id.lv_content);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // The row's Integer comes from HashtagAdapter.getItem. Tapping the row that is already
        // ticked still returns it, and RecordEmptyHashtagFragment then skips the unchanged value.
        Integer hashtag = (Integer) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("id", recordId);
        intent.putExtra("data", hashtag);
        // The result has to be set before finish() for the calling screen to receive it.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        AnalyticsHelper.onEvent(getActivity(), "Hashtag_change");
    }

    class HashtagAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        private List<Integer> hashtags;

        public HashtagAdapter(List<Integer> hashtags) {
            this.hashtags = hashtags;
        }

        @Override
        public int getCount() {
            return hashtags.size();
        }

        @Override
        public Object getItem(int position) {
            return hashtags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, so the findViewById lookups run
            // only for newly inflated rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_hashtag, null);
            }
            HashtagViewHolder holder = (HashtagViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new HashtagViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tickView = (ImageView) convertView.findViewById(R.id.iv_tick);
                convertView.setTag(holder);
            }

            int hashtag = hashtags.get(position);
            holder.nameView.setText(GlucoseUtils.getHashtagText(hashtag));
            // Both branches set both the colour and the tick visibility, because a recycled row
            // may still carry the other state.
            if (hashtag == selectedHashtag) {
                holder.nameView.setTextColor(getResources().getColor(R.color.nav_bg));
                holder.tickView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
                holder.tickView.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    class HashtagViewHolder {
        TextView nameView;
        ImageView tickView;
    }

}
