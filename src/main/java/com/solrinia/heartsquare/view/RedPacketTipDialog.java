package com.solrinia.heartsquare.view;

import android.content.Context;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.ResetListener;

/**
 * A TipsDialog that only swaps in the red packet tip layout and passes the reset listener straight
 * to the base class.
 */
public class RedPacketTipDialog extends TipsDialog {
    public RedPacketTipDialog(Context context, ResetListener listener) {
        super(context, listener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_red_packet_tip;
    }
}
