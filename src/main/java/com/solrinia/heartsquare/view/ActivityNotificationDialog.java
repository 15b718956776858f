/*
 * Shows a screen-sized dialog with one image and one button, both filled from a Push.
 * onContentViewCreated sizes the image to 80% of the screen width at a 3:4 width-to-height ratio,
 * and wires the close icon and the button to onClick. bindPush writes into the views found there,
 * so it must run after the content view exists. Any click dismisses the dialog; only the button
 * also calls the confirm listener.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Push;
import com.solrinia.heartsquare.listener.CompleteListener;

public class ActivityNotificationDialog extends BaseDialog implements View.OnClickListener {

    private ImageViewEx activityImage;

    private TextView button;

    private int imageWidth, imageHeight;

    private CompleteListener confirmListener;

    public ActivityNotificationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        activityImage = (ImageViewEx) contentView.findViewById(R.id.iv_activity);
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) activityImage.getLayoutParams();
        // Example: a 1080 px wide screen gives a width of 864 px and a height of 864 * 4 / 3 =
        // 1152 px, with integer division truncating.
        imageWidth = (int) (ContextUtils.getScreenWidth() * 0.8);
        imageHeight = imageWidth * 4 / 3;
        imageParams.width = imageWidth;
        imageParams.height = imageHeight;

        button = (TextView) contentView.findViewById(R.id.tv_button);
        button.setOnClickListener(this);
    }

    public ActivityNotificationDialog bindPush(Push push) {
        String imageId = push.getResource();
        // The image is requested at half the displayed size in each dimension, for example 432x576
        // for an 864x1152 view.
        activityImage.loadImageWithSize(imageId, imageWidth / 2, imageHeight / 2);

        button.setText(push.getButtonTitle());

        return this;
    }

    @Override
    protected int[] getWindowSize() {
        return new int[]{ContextUtils.getScreenWidth(), ContextUtils.getScreenHeight()};
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_activity_notification;
    }

    public ActivityNotificationDialog setOnConfirmListener(CompleteListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs before the switch, so the close icon, which has no case of its own, still
        // closes the dialog.
        dismiss();
        switch (v.getId()){
            case R.id.tv_button:
                if (confirmListener != null){
                    confirmListener.onComplete();
                }
                break;

        }
    }
}
