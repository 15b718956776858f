/*
 * Callback pair for a clicked view, with or without an int id.
 */
package com.solrinia.heartsquare.listener;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);

    void onViewItemClick(View view, int id);
}
