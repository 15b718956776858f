/*
 * Lets the user pick one doctor from a page of doctors and join that doctor's group with the
 * select button. setDoctorPage supplies the page and checks its first doctor, so it must run
 * before any row tap or select tap, since both use selectedDoctor. The inner adapter shows each
 * doctor with a highlighted background and check mark when checked, and a row tap moves the single
 * check from the old doctor to the tapped one. joinDoctorGroup, inherited, receives whichever
 * doctor is selected at the time of the tap.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.view.DoctorProfileHolder;

/**
 * 选择医生
 */
public class MissionBindDoctorMultipleFragment extends DoctorJoinFragment implements View.OnClickListener {

    private ListView listView;
    private PageData<YDDoctorProfile> doctorPage;
    private YDDoctorProfile selectedDoctor;

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        view.findViewById(R.id.tv_select).setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.lv_content);

        DoctorSelectAdapter adapter = new DoctorSelectAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_bind_doctor_multiple;
    }

    @Override
    protected String getPageName() {
        return "MissionBindDoctorFragment";
    }

    /**
     * Item 0 is selected by default, so the page must hold at least one doctor; the adapter is not
     * notified here.
     */
    public void setDoctorPage(PageData<YDDoctorProfile> doctorPage) {
        this.doctorPage = doctorPage;
        this.selectedDoctor = doctorPage.getItem(0);
        this.selectedDoctor.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                joinDoctorGroup(selectedDoctor);
                break;

            default:
                break;
        }
    }

    private class DoctorSelectHolder {
        public DoctorProfileHolder profileView;
        public CheckedTextView checkedText;
    }

    class DoctorSelectAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public DoctorSelectAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports no rows until setDoctorPage has supplied a page.
            return doctorPage == null ? 0 : doctorPage.getSize();
        }

        public YDDoctorProfile getDoctor(int position) {
            return doctorPage.getItem(position);
        }

        @Override
        public Object getItem(int position) {
            return getDoctor(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                // Inflated with a null parent, so the row is built without the list's layout
                // parameters.
                contentView = inflater.inflate(R.layout.view_doctor_select_item, null);
            }

            DoctorSelectHolder holder = (DoctorSelectHolder) contentView.getTag();
            if (holder == null) {
                holder = new DoctorSelectHolder();
                holder.profileView = new DoctorProfileHolder(contentView);
                holder.checkedText = (CheckedTextView)
                        contentView.findViewById(R.id.ctv_checked);

                contentView.setTag(holder);
            }

            final YDDoctorProfile profile = getDoctor(position);
            contentView.setBackgroundColor(
                    profile.isChecked() ? Color.parseColor("#f6f6f6")
                            : getResources().getColor(R.color.bg));

            holder.profileView.bind(profile);
            holder.checkedText.setChecked(profile.isChecked());

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the doctor that is already checked does nothing, so exactly one
                    // doctor stays checked. Otherwise the old doctor is unchecked first, and
                    // notifyDataSetChanged redraws both rows with their new background and check
                    // state.
                    if (!profile.isChecked()) {
                        selectedDoctor.setChecked(false);
                        selectedDoctor = profile;
                        profile.setChecked(true);
                        notifyDataSetChanged();
                    }
                }
            });

            return contentView;
        }
    }
}
