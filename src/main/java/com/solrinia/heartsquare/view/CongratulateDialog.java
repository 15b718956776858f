/*
 * Logs each click as an analytics event. It then either opens a separate doctor app, if that
 * package is installed, or starts MissionBuyBindFragment in the current activity. onClick picks
 * the event name, and openDoctorApp builds an implicit HOME intent. For the share button,
 * shareBloodToDoctor first loads the doctor profile and asks for confirmation through a TipDialog.
 * onContentViewCreated sets listeners only on tv_toLook and iv_close.
 */
package com.solrinia.heartsquare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrinia.core.activity.BaseActivity;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.PackageUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.fragment.MissionBuyBindFragment;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.util.AnalyticsHelper;

public class CongratulateDialog extends BaseDialog implements View.OnClickListener {

    public CongratulateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        contentView.findViewById(R.id.tv_toLook).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected int[] getWindowSize() {
        return new int[]{ContextUtils.getScreenWidth(), ContextUtils.getScreenHeight()};
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_congratulate_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toLook:
            case R.id.tv_shareBlood:
            case R.id.tv_openVip:
                // All three ids share this branch. The clicked id picks the analytics event, with
                // OpenVIPGroup as the value for tv_toLook, and later the intent extras.
                int clickId = v.getId();
                String event = "OpenVIPGroup";
                if (clickId == R.id.tv_shareBlood) {
                    event = "ShareMyTask";
                } else if (clickId == R.id.tv_openVip) {
                    event = "OpenVIPInfor";
                }
                AnalyticsHelper.onEvent(context, event);
                if (PackageUtils.isPackageInstalled(context, "com.solrinia.hsdoctor")) {
                    openDoctorApp(clickId);
                } else {
                    // Without the doctor app, the fragment opens only if the context is a
                    // BaseActivity, but the dialog is dismissed either way.
                    if(context instanceof BaseActivity) {
                        MissionBuyBindFragment chat = MissionBuyBindFragment.newInstance();
                        ((BaseActivity)context).getDelegate().startFragment(chat);
                    }
                    dismiss();
                }
                break;
            // Close and any id not listed above only dismiss the dialog.
            case R.id.iv_close:
            default:
                dismiss();
                break;
        }
    }

    /**
     * Share skips the intent built here and returns at once, because shareBloodToDoctor dismisses
     * the dialog itself once the profile load answers. Other ids open the doctor app's HOME
     * action, and the VIP button adds action=open_vip.
     */
    private void openDoctorApp(int resId) {
        Intent doctorIntent;
        if (resId == R.id.tv_shareBlood) {
            shareBloodToDoctor();
            return;
        } else {
            doctorIntent = new Intent("com.solrinia.hsdoctor.HOME");
            if (resId == R.id.tv_openVip) {
                doctorIntent.putExtra("action", "open_vip");
            }
        }

        // The intent starts only through an Activity context; otherwise it is dropped, but the
        // dialog still closes.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(doctorIntent);
        }
        dismiss();
    }

    /**
     * Loads the doctor profile asynchronously. On HTTP 200 it shows a TipDialog whose confirm
     * sends action=share_blood and the profile's user id to the doctor app. Any other code shows
     * nothing.
     */
    private void shareBloodToDoctor() {
        ValueCaches.getDoctorProfile().load(new ResultCallback<YDDoctorProfile>() {
            @Override
            public void onResult(int httpCode, final YDDoctorProfile profile, Object tag) {
                if (httpCode == 200) {
                    TipDialog tipDialog = new TipDialog(context, new ResetListener() {
                        @Override
                        public void onReset() {
                            Intent doctorIntent = new Intent("com.solrinia.hsdoctor.HOME");
                            doctorIntent.putExtra("action", "share_blood");
                            doctorIntent.putExtra("doctor_id", profile.getUserId());
                            if (context instanceof Activity) {
                                ((Activity) context).startActivity(doctorIntent);
                            }
                        }
                    }, null);
                    tipDialog.setTitle(R.string.text_share_myblood);
                    tipDialog.setContent(context.getString(R.string.mission_share_blood_tips));
                    tipDialog.setConfirmText(com.solrinia.heartsquare.R.string.mission_quick_share);
                    tipDialog.show();
                }

                // Runs for every result, success or not, so this dialog closes even when the
                // profile load fails.
                dismiss();
            }
        }, null);
    }
}
