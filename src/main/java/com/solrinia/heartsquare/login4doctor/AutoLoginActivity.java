/*
 * Runs a login handoff to a companion app. It first checks that app's signature, then shows either
 * a confirmation screen (user already logged in) or a login screen, and hands a result code and
 * optional ticket back through AutoLoginHelper before finishing.
 */
package com.solrinia.heartsquare.login4doctor;

import android.os.Bundle;

import com.solrinia.core.util.ActivityManager;
import com.solrinia.heartsquare.activity.TitleBarActivity;
import com.solrinia.heartsquare.util.UserManager;

public class AutoLoginActivity extends TitleBarActivity implements AutoLoginCallback {

    /**
     * Set once a result has been sent, so that onDestroy does not send a second one. Leaving
     * without any result reports code 2.
     */
    private boolean resultReported;
    private String loginMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is read before super.onCreate. When no user is logged in, every activity tracked by
        // ActivityManager is finished first, and the login flow starts from the host fragment.
        boolean isLogin = UserManager.getInstance().isLoggedIn();
        if(!isLogin) {
            ActivityManager.getInstance().finishAll();
        }
        super.onCreate(savedInstanceState);
        
        if (!AutoLoginHelper.isSignatureValid(this)) {
            finish();
        } else {
            loginMessage = getIntent().getStringExtra("extra_msg");
            if(isLogin) {
                delegate.startFragment(AutoLoginFragment.newInstance(loginMessage));
            } else {
                delegate.startFragment(AutoLoginHostFragment.newInstance(loginMessage));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (!resultReported)
            onLoginResult(2, null);
        super.onDestroy();
    }

    @Override
    public void onLoginResult(int resultCode, String ticket) {
        resultReported = true;
        AutoLoginHelper.launchAutoLogin(this, resultCode, ticket);
        finish();
    }
}
