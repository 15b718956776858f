/*
 * Shows a paged list of forum topics in one sort order, chosen by the "type" argument. The
 * PageListFragment base calls createPageTask for each page and bindItemView for each row. Tapping
 * a row opens BBSDetailFragment for that topic, but only while a network is available.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.NetworkUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.BBSTopic;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.view.BBSItemView;

public class BBSHomeListFragment extends PageListFragment<BBSTopic> implements AdapterView.OnItemClickListener {

    // Sort order sent to the server, indexed by the "type" argument
    private static final String[] SORT_TYPES = {"featured", "hot", "new"};

    /**
     * Index into SORT_TYPES, so it must be 0 to 2 or createPageTask throws.
     */
    private int type;
    private ListView postList;

    /**
     * The type goes into the arguments Bundle, where onCreate reads it back, so it is still there
     * when Android recreates the fragment from its arguments.
     */
    public static android.support.v4.app.Fragment newInstance(int type) {
        android.support.v4.app.Fragment fragment = new BBSHomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so type already holds its value when the base class's
        // onCreate runs.
        this.type = getArguments().getInt("type");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        // Takes the inner ListView of the pull-to-refresh wrapper, because item clicks are
        // registered there.
        postList = listView.getRefreshableView();
        postList.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pulltorefresh_listview;
    }

    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isAppendEmpty() {
        return false;
    }

    @Override
    public void bindViews(TextView tv_title, TextView tv_content) {
        tv_title.setText(R.string.bbs_empty_title);
        tv_content.setText(R.string.bbs_empty_content);
    }

    @Override
    protected void onPageDataUpdated(PageData<BBSTopic> pageData) {

    }

    @Override
    public IndexedValue<PageData<BBSTopic>> createPageTask(int pageIndex) {
        // Asks for 20 topics per page, sorted by SORT_TYPES[type]; for example, type 1 sends
        // "hot". The anonymous TypeToken keeps the generic PageData<BBSTopic> type, which Gson
        // needs for parsing.
        return ApiRequests.getForumPosts(20, pageIndex, SORT_TYPES[type]).execute(
                new com.google.gson.reflect.TypeToken<PageData<BBSTopic>>() {
                }.getType());
    }

    @Override
    public void bindItemView(int position, View convertView, ViewGroup parent, BBSTopic topic) {
        // Row views that are not a BBSItemView are left unbound.
        if (convertView instanceof BBSItemView) {
            ((BBSItemView) convertView).setTopic(topic);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // A tap while offline does nothing; otherwise the topic comes from the adapter at the
        // tapped position.
        if (NetworkUtils.isNetworkAvailable(arg1.getContext())) {
            BBSTopic topic = (BBSTopic) arg0.getAdapter().getItem(position);
            delegate.startFragment(BBSDetailFragment.newInstanceByTopic(topic));
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_bbs_home;
    }

    @Override
    protected String getPageName() {
        return "BBSHomeListFragment";
    }
}
