package com.solrinia.heartsquare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solrinia.heartsquare.entity.PageData;

/**
 * Shows the items of a PageData. With column container ids, each row holds that many items side
 * by side, one in each container. Reaching the last row asks for the next page while more
 * remain, unless the last load-more failed (append empty).
 */
public class PageDataAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final AdapterListener<T> listener;
    private final PageData<T> pageData;
    private final int itemLayoutId;
    private final int[] columnContainerIds;
    private boolean appendEmpty;

    public PageDataAdapter(Context context, AdapterListener<T> listener, PageData<T> pageData,
            int itemLayoutId, int[] columnContainerIds) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.pageData = pageData;
        this.itemLayoutId = itemLayoutId;
        this.columnContainerIds = columnContainerIds;
    }

    public void setAppendEmpty(boolean appendEmpty) {
        this.appendEmpty = appendEmpty;
    }

    private int getColumns() {
        return columnContainerIds == null ? 1 : columnContainerIds.length;
    }

    @Override
    public int getCount() {
        int columns = getColumns();
        return (pageData.getSize() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        return pageData.getItem(position * getColumns());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getCount() - 1 && !appendEmpty && pageData.getSize() < pageData.getTotalNum()) {
            listener.onLoadMore();
        }
        if (columnContainerIds == null) {
            View view = convertView != null ? convertView : inflater.inflate(itemLayoutId, parent, false);
            listener.bindView(position, view, parent, pageData.getItem(position));
            return view;
        }
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int id : columnContainerIds) {
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setId(id);
                container.addView(inflater.inflate(itemLayoutId, container, false));
                row.addView(container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < columnContainerIds.length; i++) {
            int itemPosition = position * columnContainerIds.length + i;
            View itemView = ((ViewGroup) row.findViewById(columnContainerIds[i])).getChildAt(0);
            if (itemPosition < pageData.getSize()) {
                itemView.setVisibility(View.VISIBLE);
                listener.bindView(itemPosition, itemView, parent, pageData.getItem(itemPosition));
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }
}
