package com.solrinia.heartsquare.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a paged adapter asks of its screen: bind one item to its view, and load the next page
 * when the list reaches its end.
 */
public interface AdapterListener<T> {

    void onLoadMore();

    void bindView(int position, View itemView, ViewGroup parent, T item);
}
