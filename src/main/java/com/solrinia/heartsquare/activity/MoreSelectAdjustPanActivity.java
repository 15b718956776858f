/*
 * Second fragment router with the same intent scheme as MoreSelectActivity ("fragment_id",
 * optional "fragment_data", plain or for-result launch). It maps only two ids, to a doctor search
 * screen and a member history screen.
 */
package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.fragment.DoctorSearchFragment;
import com.solrinia.heartsquare.fragment.MemberHistoryFragment;

public class MoreSelectAdjustPanActivity extends FragmentContainerActivity {

    private static Intent buildIntent(Activity activity, int fragmentId, String data) {
        Intent intent = buildFragmentIntent(activity, fragmentId);
        if(!TextUtils.isEmpty(data)) {
            intent.putExtra("fragment_data", data);
        }
        return intent;
    }

    private static Intent buildFragmentIntent(Context context, int fragmentId) {
        return new Intent(context, MoreSelectAdjustPanActivity.class)
                .putExtra("fragment_id", fragmentId);
    }

    private static void launch(Activity activity, Intent intent, int requestCode) {
        if(requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    //----------------------------------------------------------

    /**
     * Fragment 2.
     */
    public static void startForResult(Activity from, int requestCode) {
        // The caller supplies the request code, and passing 0 or less turns this into a plain
        // start.
        Intent intent = buildIntent(from, 2, null);
        launch(from, intent, requestCode);
    }


    /**
     * Fragment 4.
     */
    public static void startPanEdit(Activity from) {
        Intent intent = buildFragmentIntent(from, 4);
        launch(from, intent, 0);
    }

    @Override
    protected BaseFragment createFragment(int fragmentId) {
        // Only ids 2 and 4 produce a fragment; any other id returns null.
        BaseTitleFragment fragment = null;
        switch (fragmentId) {
            case 2:
                fragment = DoctorSearchFragment.newInstance();
                break;
            case 4:
                fragment = MemberHistoryFragment.newInstance();
                break;
        }
        return fragment;
    }
}
