/*
 * Shows the bound doctor's profile card with a note that the doctor has set up the blood test
 * task. The bind screen switches to it once both an account and a task exist. It hides the
 * waiting-for-report and test-more tips, and loads the doctor profile from the cache once when the
 * view is built.
 */
package com.solrinia.heartsquare.fragment;

import android.view.View;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.view.DoctorProfileHolder;

public class MissionFirstTaskPlanFragment extends MissionFragment {

    private DoctorProfileHolder profileCard;

    private TextView hospitalText;

    public static MissionFirstTaskPlanFragment newInstance() {
        return new MissionFirstTaskPlanFragment();
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.mission_blood, -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_first_task_plan;
    }
    @Override
    protected String getPageName() {
        return "MissionFirstTaskPlanFragment";
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        profileCard = new DoctorProfileHolder(v);
        hospitalText = (TextView) v.findViewById(R.id.tv_hospital);
        v.findViewById(R.id.tv_wait_report_tip).setVisibility(View.GONE);
        v.findViewById(R.id.tv_test_more_tip).setVisibility(View.GONE);
        loadDoctorProfile();
    }

    private void loadDoctorProfile() {
        ValueCaches.getDoctorProfile().load(new ResultCallback<YDDoctorProfile>() {

            @Override
            public void onResult(int index, YDDoctorProfile value, Object data) {
                // On any result other than 200, the card and the hospital text are left as the
                // layout defines them.
                if (index == 200) {
                    profileCard.bind(value);
                    // The hospital text view is reused for a fixed message, not for a hospital
                    // name.
                    hospitalText.setText(R.string.text_doctor_had_made_blood_task);
                }
            }
        }, null);
    }
}
