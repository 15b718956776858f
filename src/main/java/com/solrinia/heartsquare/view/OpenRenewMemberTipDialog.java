/*
 * A TipsDialog with a confirm button, date text, two tip texts and a background image.
 * onContentViewCreated finds these views and sends close and confirm clicks to the inherited
 * onClick, since this dialog is the listener for both. Each setter only writes into one of those
 * views, so the setters work only after the content view has been created.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.ResetListener;

public class OpenRenewMemberTipDialog extends TipsDialog {
    private TextView confirmButton;
    private TextView stripTipText;
    private TextView dateText;
    private TextView upgradeTipText;
    private ImageView bgImage;

    public OpenRenewMemberTipDialog(Context context, ResetListener reListener) {
        super(context, reListener);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        // The close target is the ll_close view, and it shares the inherited click handling with
        // the confirm button.
        contentView.findViewById(R.id.ll_close).setOnClickListener(this);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);
        dateText = (TextView) contentView.findViewById(R.id.tv_date);
        stripTipText = (TextView) contentView.findViewById(R.id.tv_strip_tip);
        upgradeTipText = (TextView) contentView.findViewById(R.id.tv_upgrade_tip);
        bgImage = (ImageView) contentView.findViewById(R.id.iv_bg);
        confirmButton.setOnClickListener(this);
    }

    public void setConfirmButtonText(CharSequence title) {
        confirmButton.setText(title);
    }

    public void setUpgradeTip(CharSequence tip) {
        upgradeTipText.setText(tip);
    }

    public void setDateText(CharSequence date) {
        dateText.setText(date);
    }

    public void setStripTip(CharSequence stripText) {
        stripTipText.setText(stripText);
    }

    /**
     * Sets the view's background, not its image source, so any src set in the layout is drawn on
     * top of it.
     */
    public void setBackgroundRes(int resId) {
        bgImage.setBackgroundResource(resId);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_open_renew_member_tip;
    }
}
