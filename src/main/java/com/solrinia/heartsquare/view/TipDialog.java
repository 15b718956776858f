package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;

/**
 * TipsDialog variant that adds a cancel button.
 */
public class TipDialog extends TipsDialog {

    public TipDialog(Context context, ResetListener reListener, DismissListener cancelListener) {
        super(context, reListener, cancelListener);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_mission_dialogtip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel notifies cancelListener first, and marks it told so that TipsDialog's
            // dismiss does not tell it again. Every click, cancel included, then gets TipsDialog's
            // handling.
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    confirmed = true;
                    cancelListener.onDismiss();
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}
