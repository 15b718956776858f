/*
 * Entry screen for membership renewal that routes by membership state. Non-members have the app
 * session cleared before the base onCreate, then login is checked and the activity finishes if it
 * fails. Non-members are sent to MoreSelectActivity for a result under REQUEST_CODE_PAY, and
 * onActivityResult opens the renewal fragment only on RESULT_OK. Members go straight to the
 * renewal fragment.
 */
package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.core.util.AppSession;
import com.solrinia.heartsquare.fragment.RenewFragment;
import com.solrinia.heartsquare.login4doctor.LoginChecker;
import com.solrinia.heartsquare.util.UserManager;

public class RenewActivity extends BaseActivity {

    private static final int REQUEST_CODE_PAY = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isVip = UserManager.getInstance().getUser().hasMembership();
        if (!isVip) {
            // Clearing happens before super.onCreate, so the base activity starts with an empty
            // session for non-members.
            AppSession.getInstance().clear();
        }
        super.onCreate(savedInstanceState);

        boolean isValid = LoginChecker.checkLogin(this);
        if (!isValid) {
            this.finish();
            return;
        }

        if (!isVip) {
            MoreSelectActivity.startForResult(this, RenewActivity.REQUEST_CODE_PAY);
        } else {
            openRenewPage();
        }
    }

    private void openRenewPage() {
        navigator.startFragment(RenewFragment.newInstance(2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAY) {
            // Any result other than RESULT_OK, including a cancel, closes this screen instead of
            // showing the renewal page.
            if (resultCode != Activity.RESULT_OK) {
                this.finish();
            } else {
                openRenewPage();
            }
        }
    }
}
