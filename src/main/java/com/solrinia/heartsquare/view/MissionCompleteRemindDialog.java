/*
 * Shows a reminder dialog with a doctor profile card filled from the cached doctor profile.
 * Tapping finish calls the reset listener and then closes the dialog. Tapping close only closes
 * it.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.listener.ResetListener;

public class MissionCompleteRemindDialog extends BaseDialog implements View.OnClickListener {

    private ResetListener callback;

    private DoctorProfileHolder profileView;

    public MissionCompleteRemindDialog(Context context, ResetListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int[] getWindowSize() {
        int[] wsize = new int[2];
        // The window is 80% of the screen width and wraps its content in height.
        wsize[0] = (int) (ContextUtils.getScreenWidth() * 0.8);
        wsize[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
        return wsize;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        // The holder is created before the load starts, because the load callback binds into it,
        // and only a 200 response is bound.
        profileView = new DoctorProfileHolder(contentView);
        contentView.findViewById(R.id.tv_finish).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        loadDoctorProfile();
    }

    private void loadDoctorProfile() {
        ValueCaches.getDoctorProfile().load(new ResultCallback<YDDoctorProfile>() {

            @Override
            public void onResult(int responseCode, YDDoctorProfile responseObject, Object userData) {
                if (responseCode == 200) {
                    profileView.bind(responseObject);
                }
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses after the switch. Only the finish button notifies the listener,
        // and a null listener is skipped.
        switch (v.getId()) {

            case R.id.tv_finish:
                if (callback != null) {
                    callback.onReset();
                }
                break;
        }
        dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_mission_dialog_remind_complete;
    }

}
