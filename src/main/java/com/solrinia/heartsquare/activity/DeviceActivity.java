package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.heartsquare.fragment.BuyOrBindFragment;

/**
 * The device page after registration, for a user without a meter: buy membership or bind a meter.
 */
public class DeviceActivity extends TitleBarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.startFragment(BuyOrBindFragment.newInstance());
    }
}
