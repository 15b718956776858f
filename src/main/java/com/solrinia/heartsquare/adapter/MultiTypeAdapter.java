package com.solrinia.heartsquare.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.PinnedTaskData;

/**
 * Rows of several kinds: each PinnedTaskData type has its own layout. Reaching the last row asks
 * for the next page while more remain.
 */
public class MultiTypeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final AdapterListener<PinnedTaskData> listener;
    private final PageData<PinnedTaskData> pageData;
    private final SparseIntArray typeToLayoutId;

    public MultiTypeAdapter(Context context, AdapterListener<PinnedTaskData> listener,
            PageData<PinnedTaskData> pageData, SparseIntArray typeToLayoutId) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.pageData = pageData;
        this.typeToLayoutId = typeToLayoutId;
    }

    @Override
    public int getCount() {
        return pageData == null ? 0 : pageData.getSize();
    }

    @Override
    public PinnedTaskData getItem(int position) {
        return pageData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return typeToLayoutId.size();
    }

    @Override
    public int getItemViewType(int position) {
        return typeToLayoutId.indexOfKey(getItem(position).getType());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getCount() - 1 && pageData.getSize() < pageData.getTotalNum()) {
            listener.onLoadMore();
        }
        PinnedTaskData item = getItem(position);
        View view = convertView != null ? convertView
                : inflater.inflate(typeToLayoutId.get(item.getType()), parent, false);
        listener.bindView(position, view, parent, item);
        return view;
    }
}
