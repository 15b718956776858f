/*
 * Base class for screens that show a List<T> in a ListView with an empty-state view. Loaded
 * results arrive through onLoadComplete, which on status 200 stores the list and calls
 * refreshList. refreshList toggles the empty view and either installs the adapter on the first
 * non-empty result or notifies it. The inner adapter reads the items field directly, so subclasses
 * supply only the row layout and bindItemView, and later changes to items show after
 * notifyListChanged.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EmptyViewHelper;
import com.solrinia.heartsquare.cache.EmptyViewHost;

import java.util.List;

public abstract class ListFragment<T> extends BaseTitleFragment implements DoctorDataSource<List<T>>, EmptyViewHost {
    /**
     * Shared with ItemAdapter, which reads it on every call; null counts as empty.
     */
    protected List<T> items;
    protected ListView listView;
    private BaseAdapter adapter;
    private EmptyViewHelper stateView;

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        listView = (ListView) view.findViewById(getListViewId());
        // onInitView must run before refreshList or updateEmptyState, since both use stateView and
        // listView.
        stateView = new EmptyViewHelper(getActivity(), view, this);
    }

    @Override
    public void bindViews(TextView tvTitle, TextView tvTitle2) {

    }

    protected int getListViewId() {
        return R.id.lv_content;
    }

    protected void initItemView(View view) {
    }

    public abstract void bindItemView(int position, View convertView, ViewGroup parent, T data);

    protected abstract int getItemLayoutId();

    @Override
    public void onLoadStart() {

    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public boolean isAppendEmpty() {
        return true;
    }

    protected void updateEmptyState(boolean empty) {
        stateView.updateVisibility(empty);
    }

    public BaseAdapter createAdapter() {
        return new ItemAdapter(getActivity());
    }

    protected void refreshList() {
        boolean listEmpty = isListEmpty();
        updateEmptyState(listEmpty);
        // When the list is empty, the state view is updated. The adapter is not created, but an
        // installed adapter is notified.
        if (!listEmpty) {
            // The adapter is created lazily on the first non-empty load, so an empty first result
            // leaves the ListView with no adapter.
            if (adapter == null) {
                adapter = createAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected boolean isListEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public boolean onLoadComplete(IndexedValue<List<T>> result) {
        if (result != null && result.getIndex() == 200) {
            // A 200 result with a null value is accepted and treated as empty; any other status
            // leaves items untouched and returns false.
            this.items = result.getValue();
            refreshList();
            return true;
        }
        return false;
    }

    protected void notifyListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class ItemAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so getItem and getView are not reached while it is
            // null.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated and passed to initItemView only when no view is recycled;
                // recycled views are only rebound.
                convertView = inflater.inflate(getItemLayoutId(), null);
                initItemView(convertView);
            }
            bindItemView(position, convertView, parent, items.get(position));
            return convertView;
        }
    }
}
