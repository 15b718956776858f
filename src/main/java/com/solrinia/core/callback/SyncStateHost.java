package com.solrinia.core.callback;

/**
 * A page that shows the meter sync state.
 */
public interface SyncStateHost {

    boolean shouldShowStatusBar();
}
