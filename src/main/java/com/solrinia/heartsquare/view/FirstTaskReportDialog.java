/*
 * Shows a tips dialog whose layout holds a doctor profile card and a hospital line. When the
 * content view is created, the views are looked up and confirm and close are wired to the
 * inherited click handler. The doctor profile is then requested from the value cache. Only a 200
 * result fills the card and replaces the hospital line with the report-created text.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.listener.ResetListener;

public class FirstTaskReportDialog extends TipsDialog {

    private DoctorProfileHolder profileCard;

    private TextView hospitalText;

    public FirstTaskReportDialog(Context context, ResetListener resetListener) {
        super(context, resetListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_first_task_report_dialog;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        // Both view references are assigned before loadDoctorProfile runs, because its callback
        // writes to them.
        profileCard = new DoctorProfileHolder(contentView);
        hospitalText = (TextView) contentView.findViewById(R.id.tv_hospital);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        loadDoctorProfile();
    }

    @Override
    protected int[] getWindowSize() {
        int[] size = new int[2];
        // The width is 90% of the screen, so a 1080 px wide screen gives a 972 px window; the
        // height follows the content.
        size[0] = (int) (ContextUtils.getScreenWidth() * 0.9);
        size[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
        return size;
    }

    private void loadDoctorProfile() {
        ValueCaches.getDoctorProfile().load(new ResultCallback<YDDoctorProfile>() {

            @Override
            public void onResult(int responseCode, YDDoctorProfile responseObject, Object userData) {
                // On any other response code the card and hospital line keep whatever the layout
                // gives them.
                if (responseCode == 200) {
                    profileCard.bind(responseObject);
                    hospitalText.setText(R.string.text_doctor_had_create_report);
                }
            }
        }, null);
    }
}
