/*
 * Forwards a binding request to the companion app's BindHSActivity with the current user id. It
 * then relays only that activity's result code back to whoever started it with start(), after a
 * short delay.
 */
package com.solrinia.heartsquare.login4doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.activity.BaseActivity;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.util.UserManager;

public class BindHSDoctorActivity extends BaseActivity {

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, BindHSDoctorActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        intent.setClassName("com.solrinia.hsdoctor", "com.solrinia.hsdoctor.activity.BindHSActivity");
        intent.putExtra("user_id", UserManager.getInstance().getUserId());
        // Request code 1 is fixed. onActivityResult does not check it, so any result returned to
        // this activity is relayed.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String hsdoctorUid = null;
        // The returned user id is read only on RESULT_OK and is used just for logging. The result
        // passed back carries no data.
        if (resultCode == Activity.RESULT_OK)
            hsdoctorUid = data.getStringExtra("user_id");
        Logger.d("BindHSDoctorActivity", "onActivityResult resultCode: %d, hsdoctorUid: %s", resultCode, hsdoctorUid);
        // The result is set and the activity finished 500 ms later, on the shared BaseInfoManager
        // handler rather than immediately.
        BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(resultCode);
                finish();
            }
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
