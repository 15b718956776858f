// Stand-in for the Ping++ payment SDK's payment screen (com.pingplusplus.android.PaymentActivity,
// which the app starts as <package>.wxapi.WXPayEntryActivity, an activity-alias in the manifest).
// No payment channel can be reached here, so every payment ends unpaid: it answers as a user who
// cancelled ("cancel"), or "fail" when it is given no charge, and never as paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (getIntent().getStringExtra(EXTRA_CHARGE) == null) {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "invalid_charge");
        } else {
            result.putExtra("pay_result", "cancel");
            result.putExtra("error_msg", "user_cancelled");
        }
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
