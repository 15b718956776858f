/*
 * Base host activity for fragment pages. onCreate builds a FragmentNavigator over the support
 * fragment manager and the subclass's layout id, then registers with ActivityManager.
 * ActivityManager is told the current activity on resume and cleared on pause, and analytics
 * sessions follow the same two callbacks.
 */
package com.solrinia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.solrinia.core.FragmentNavigator;
import com.solrinia.core.util.ActivityManager;
import com.solrinia.core.util.DialogUtils;

public abstract class BaseActivity extends FragmentActivity {

    protected FragmentNavigator delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.reset();
        delegate = FragmentNavigator.create(getSupportFragmentManager(), getLayoutId());
        ActivityManager.getInstance().addActivity(this);
    }

    /**
     * Does not call super, so nothing is written into outState here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.getInstance().clearCurrentActivity(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The navigator gets the first chance; the activity's default back handling runs only when
        // goBack returns false.
        if (!delegate.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the navigator's current fragment; super is not called, and with no
        // current fragment the result is dropped.
        Fragment fragment = delegate.getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public FragmentNavigator getDelegate() {
        return delegate;
    }

    protected abstract int getLayoutId();
}
