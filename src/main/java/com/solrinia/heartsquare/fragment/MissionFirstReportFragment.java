/*
 * Reuses the latest-record screen to show the user's first blood test report. It changes only the
 * title bar, the heading text and the layout, and hides the percent block.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrinia.heartsquare.R;

public class MissionFirstReportFragment extends MissionLastedRecordFragment {

    public static MissionFirstReportFragment newInstance() {
        MissionFirstReportFragment fragment = new MissionFirstReportFragment();
        Bundle args = new Bundle();
        // Passes an empty "id" argument instead of a specific record id.
        args.putString("id", "");
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.mission_blood, -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        ((TextView) v.findViewById(R.id.tv_blood_title)).setText(getString(R.string.text_your_blood_test_data));
        v.findViewById(R.id.fl_percent).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_first_report;
    }
}
