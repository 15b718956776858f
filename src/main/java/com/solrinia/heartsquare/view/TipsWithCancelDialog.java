package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;

/**
 * Adds a cancel button. The superclass gets no cancelListener, so back, outside touch and the
 * close icon notify nobody. Only a tv_cancel click reaches cancelButtonListener.
 */
public class TipsWithCancelDialog extends TipsDialog {
    private TextView cancelText;
    private DismissListener cancelButtonListener;

    public TipsWithCancelDialog(Context context, ResetListener confirmListener,
            DismissListener cancelListener) {
        super(context, confirmListener);
        this.cancelButtonListener = cancelListener;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        // The view_tips2 layout must contain tv_cancel.
        cancelText.setOnClickListener(this);
    }

    public void setCancelText(int textId) {
        cancelText.setText(textId);
    }

    @Override
    public void onClick(View v) {
        // The superclass dismisses first, so cancelButtonListener runs with the dialog closed.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelButtonListener != null) {
                    cancelButtonListener.onDismiss();
                }
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_tips2;
    }

}
