package com.solrinia.core.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.model.IndexedValue;

/**
 * Runs one load of a DoctorDataSource at a time and hands the result back on the view's thread.
 */
public class RequestController {

    private final View view;
    private final DoctorDataSource source;
    private boolean loading;

    public RequestController(View view, DoctorDataSource source) {
        this.view = view;
        this.source = source;
    }

    /**
     * Starts a load unless one is running; with showLoading the source first shows its loading
     * state (onLoadStart). The load itself starts from the view's queue, after the step that asked
     * for it: a page shown again asks in onActivityCreated and gets its result (e.g. a coupon) in
     * onResume of the same step, so the load reads the page with that result.
     */
    @SuppressWarnings("unchecked")
    public void setLoading(boolean showLoading) {
        if (loading) {
            return;
        }
        loading = true;
        if (showLoading) {
            source.onLoadStart();
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                TaskExecutors.getShortPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final IndexedValue result = source.loadData();
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                // a page removed meanwhile (another took its place) has nothing to show it on
                                if (!(source instanceof Fragment) || ((Fragment) source).isAdded()) {
                                    source.onLoadComplete(result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public boolean isIdle() {
        return !loading;
    }
}
