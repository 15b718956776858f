/*
 * Keeps the shared ActivityManager in step with this activity's lifecycle. It registers the
 * activity on create, marks it current while resumed, clears that mark on pause and removes it on
 * destroy. Resume and pause are also reported to the Umeng analytics agent.
 */
package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solrinia.core.util.ActivityManager;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().setCurrentActivity(this);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.getInstance().clearCurrentActivity(this);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
