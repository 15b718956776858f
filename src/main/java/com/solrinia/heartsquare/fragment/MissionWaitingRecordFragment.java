/*
 * Shows the task-progress layout in its waiting-for-report state: it turns progress off, shows the
 * completion tips and the waiting-tasks view, and after each doctor-info update replaces the
 * hospital line with a waiting-for-report message and shows the percent text.
 */
package com.solrinia.heartsquare.fragment;

import android.view.View;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;

public class MissionWaitingRecordFragment extends MissionTaskProgressFragment {

    public static MissionWaitingRecordFragment newInstance() {
        return new MissionWaitingRecordFragment();
    }

    @Override
    protected void onInitView(View root) {
        super.onInitView(root);
        missionTipsView.setText(R.string.mission_complete_this_mission_tips);
        ViewUtils.setVisibility(lookTasksWaitView, View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_waiting_record;
    }

    @Override
    protected boolean isProgressEnabled() {
        // Returning false turns off the progress display that the base class otherwise enables.
        return false;
    }

    @Override
    protected void updateDoctorInfo() {
        super.updateDoctorInfo();
        // This runs after the base update, so the waiting-report text overwrites whatever hospital
        // text the base set.
        progressHolder.getHospitalText().setText(R.string.mission_wait_report);
        ViewUtils.setVisibility(percentText, View.VISIBLE);
    }
}
