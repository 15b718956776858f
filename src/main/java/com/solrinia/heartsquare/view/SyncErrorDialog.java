/*
 * Shows a fixed-size sync error dialog whose icon and description are chosen from the error title
 * passed to showError. onContentViewCreated caches the views and wires the OK and help buttons.
 * showError therefore has to run after it, since it writes into those cached views. OK closes the
 * dialog, and help only shows a toast while the dialog stays open.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;

public class SyncErrorDialog extends BaseDialog implements View.OnClickListener {

    private ImageView errorIcon;

    private TextView okButton;

    private TextView errorTitle;

    private TextView errorContent;

    private ImageView helpIcon;

    public SyncErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        errorIcon = (ImageView) contentView.findViewById(R.id.iv_error);
        okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        errorTitle = (TextView) contentView.findViewById(R.id.tv_error_title);
        errorContent = (TextView) contentView.findViewById(R.id.tv_error_content);
        helpIcon = (ImageView) contentView.findViewById(R.id.iv_help);
        okButton.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_sync_error;
    }

    @Override
    protected int[] getWindowSize() {
        int[] windowSize = new int[2];
        // The window is a fixed 300 by 300 dp square, not sized from the screen; at 2 px per dp it
        // is 600 by 600 px.
        windowSize[0] = ContextUtils.dpToPx(300);
        windowSize[1] = ContextUtils.dpToPx(300);
        return windowSize;
    }

    /**
     * Maps a title string resource to an icon and a matching content string. Each of the ten
     * titles is paired with the content of the same index. Several titles share an icon: 0, 3 and
     * 9 use the transmission icon, and 2 and 6 use the meter icon. For any other id both resources
     * stay 0.
     */
    public void showError(int errorTitleRes) {
        int iconRes = 0;
        int errorContentRes = 0;
        switch (errorTitleRes) {
            case R.string.error_title_0:
                iconRes = R.drawable.ic_sync_signal_transmission_error;
                errorContentRes = R.string.error_content_0;
                break;
            case R.string.error_title_1:
                iconRes = R.drawable.ic_sync_strip_refused;
                errorContentRes = R.string.error_content_1;
                break;
            case R.string.error_title_2:
                iconRes = R.drawable.ic_sync_bgm_error;
                errorContentRes = R.string.error_content_2;
                break;
            case R.string.error_title_3:
                iconRes = R.drawable.ic_sync_signal_transmission_error;
                errorContentRes = R.string.error_content_3;
                break;
            case R.string.error_title_4:
                iconRes = R.drawable.ic_sync_the_blood_sample_volume_is_insufficient;
                errorContentRes = R.string.error_content_4;
                break;
            case R.string.error_title_5:
                iconRes = R.drawable.ic_sync_the_strip_inserted_improperly;
                errorContentRes = R.string.error_content_5;
                break;
            case R.string.error_title_6:
                iconRes = R.drawable.ic_sync_bgm_error;
                errorContentRes = R.string.error_content_6;
                break;
            case R.string.error_title_7:
                iconRes = R.drawable.ic_sync_please_test_in_a_proper_temperature;
                errorContentRes = R.string.error_content_7;
                break;
            case R.string.error_title_8:
                iconRes = R.drawable.ic_sync_blood_applied_too_early;
                errorContentRes = R.string.error_content_8;
                break;
            case R.string.error_title_9:
                iconRes = R.drawable.ic_sync_signal_transmission_error;
                errorContentRes = R.string.error_content_9;
                break;
            default:
                break;
        }
        // These calls write into views cached by onContentViewCreated, so showError must run after
        // the content view is created.
        errorIcon.setImageResource(iconRes);
        errorTitle.setText(errorTitleRes);
        errorContent.setText(errorContentRes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_ok:
                // OK is the only button here that closes the dialog.
                dismiss();
                break;

            // Help only shows a toast and leaves the dialog open.
            case R.id.iv_help:
                ToastUtils.show("help");
                break;
        }
    }
}
