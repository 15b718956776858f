/*
 * A TipsDialog variant that shows the already-bound-meter layout. It takes its confirm callback
 * through a setter instead of the constructor, and it also sends clicks on the cancel view to the
 * dialog's own click handler.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.ResetListener;

public class BindMeterDialog extends TipsDialog {
    public BindMeterDialog(Context context) {
        super(context, null);
    }

    public void setCallback(ResetListener callback) {
        this.confirmListener = callback;
    }

    @Override
    protected void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        // tv_cancel is added to the inherited click handling; what a click on it does is decided
        // in TipsDialog.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_pay_had_bind_meter_dialog;
    }
}
