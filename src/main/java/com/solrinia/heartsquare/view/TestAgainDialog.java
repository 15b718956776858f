/*
 * Shows a dialog at 80% of the screen width that offers to test again or to decline. It also shows
 * a doctor profile, loaded asynchronously once the content view exists. The retest button calls
 * the ResetListener and the decline button calls the DismissListener. Every click, close included,
 * then dismisses the dialog.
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
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;

public class TestAgainDialog extends BaseDialog implements View.OnClickListener {

    private ResetListener retestListener;

    private DismissListener untestListener;

    private DoctorProfileHolder resultView;

    public TestAgainDialog (Context context, ResetListener listener, DismissListener dismissListener) {
        super(context);
        retestListener = listener;
        untestListener = dismissListener;
    }

    @Override
    protected int[] getWindowSize() {
        // Example: a 1080 px screen gives an 864 px width, and the height wraps the content.
        return new int[]{(int) (ContextUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        // The holder is created before loadProfile starts, so the callback always has a view to
        // bind into.
        resultView = new DoctorProfileHolder(contentView);
        contentView.findViewById(R.id.tv_testAgain).setOnClickListener(this);
        contentView.findViewById(R.id.tv_Untest).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        loadProfile();
    }

    private void loadProfile() {
        ValueCaches.getDoctorProfile().load(new ResultCallback<YDDoctorProfile>() {
            @Override
            public void onResult(int httpCode, YDDoctorProfile result, Object tag) {
                // The profile is bound only on HTTP 200. Any other code leaves the holder showing
                // whatever the layout started with.
                if (httpCode == 200) {
                    resultView.bind(result);
                }
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_testAgain:
                if (retestListener != null) {
                    retestListener.onReset();
                }
                break;
            case R.id.tv_Untest:
                if (untestListener != null) {
                    untestListener.onDismiss();
                }
                break;
            default:
                break;
        }
        // Both listeners run before this dismiss, and close reaches it through the default case.
        dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_mission_dialog_testagain;
    }
}
