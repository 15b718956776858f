/*
 * Asks the user to confirm one doctor passed in as a Parcelable "doctor_profile" argument. The
 * profile is read in onCreate, shown through DoctorProfileHolder when the view is set up, and
 * handed to the inherited joinDoctorGroup when the select button is tapped.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.view.DoctorProfileHolder;

/**
 * 确认匹配医生
 */
public class MissionBindDoctorFragment extends DoctorJoinFragment implements View.OnClickListener {

    private DoctorProfileHolder profileView;
    private YDDoctorProfile doctorProfile;

    public static MissionBindDoctorFragment newInstance(YDDoctorProfile profile) {
        MissionBindDoctorFragment f = new MissionBindDoctorFragment();

        Bundle args = new Bundle();
        args.putParcelable("doctor_profile", profile);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doctorProfile = getArguments().getParcelable("doctor_profile");
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        profileView = new DoctorProfileHolder(view);
        view.findViewById(R.id.tv_select).setOnClickListener(this);

        profileView.bind(doctorProfile);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_bind_doctor;
    }

    @Override
    protected String getPageName() {
        return "MissionBindDoctorFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                joinDoctorGroup(doctorProfile);
                break;

            default:
                break;
        }
    }
}
