/*
 * Extends TipsDialog with a red-packet layout that has close and confirm buttons plus tip, title
 * and value texts, each filled through a setter. It is constructed with a null listener.
 * setOnConfirmListener later sets the inherited confirmListener field. Both buttons are wired to
 * this dialog, whose click handling comes from TipsDialog.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.ResetListener;

/**
 * 赠送红包提示弹出框
 */
public class RedPacketTipDialog2 extends TipsDialog {


    private TextView tipText;
    private TextView redPacketTitleText;
    private TextView valueText;
    private TextView redPacketConfirmText;
    public RedPacketTipDialog2(Context context) {
        super(context, null);
    }

    public void setOnConfirmListener(ResetListener listener) {
        confirmListener = listener;
    }

    @Override
    protected int[] getWindowSize() {
        // 95% of the screen width, so a 1080 px screen gives 1026. The height wraps the content.
        return new int[] { (int) (ContextUtils.getScreenWidth() * 0.95),
                ViewGroup.LayoutParams.WRAP_CONTENT };
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        // Close and confirm both route to this dialog's inherited onClick.
        contentView.findViewById(R.id.tv_close).setOnClickListener(this);
        redPacketConfirmText = (TextView) contentView.findViewById(R.id.tv_confirm);
        redPacketConfirmText.setOnClickListener(this);
        tipText = (TextView) contentView.findViewById(R.id.tv_tip);
        valueText = (TextView) contentView.findViewById(R.id.tv_value);
        redPacketTitleText = (TextView) contentView.findViewById(R.id.tv_title);
    }

    public void setTipText(String value) {
        tipText.setText(value);
    }
    public void setConfirmText(String value){
        redPacketConfirmText.setText(value);
    }
    public void setTitleText(String text){
        redPacketTitleText.setText(text);
    }
    public void setValueText(String text){
        valueText.setText(text);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_give_red_packet_tip;
    }
}
