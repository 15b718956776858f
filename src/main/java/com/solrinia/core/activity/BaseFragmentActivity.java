package com.solrinia.core.activity;

/**
 * Host activity whose fragments are shown by the navigator in the view named by
 * getFragmentContainerId().
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return getFragmentContainerId();
    }

    protected abstract int getFragmentContainerId();
}
