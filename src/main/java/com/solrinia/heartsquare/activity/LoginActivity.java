/*
 * Entry screen for signing in. It checks for an app update and then shows the registration
 * fragment inside the title-bar layout.
 */
package com.solrinia.heartsquare.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.fragment.RegisterFragment;
import com.solrinia.heartsquare.util.AppUpdateUtils;

public class LoginActivity extends TitleBarActivity {

    public static void launch(LoginSource from) {
        Intent intent = new Intent(BaseInfoManager.getInstance().getContext(), LoginActivity.class);
        // The LoginSource is stored as its ordinal int, so a reader must map it back through the
        // same enum order.
        intent.putExtra("from", from.ordinal());
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaseInfoManager.getInstance().getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUpdateUtils.checkAppUpdate(this);

        loadLoginFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch extras
        // rather than the first ones.
        setIntent(intent);
    }

    private void loadLoginFragment() {
        BaseFragment fragment = RegisterFragment.newInstance();
        delegate.startFragment(fragment);
    }
}
