/*
 * Shows a dialog containing a CountLayout with cancel and submit buttons. It is 70% of the screen
 * wide and stays open when the user touches outside it. Callers set the range and the starting
 * count; setCount also selects the text and toggles the keyboard. Either button dismisses the
 * dialog and hides the keyboard, and submit then reports the current count to the listener.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.CommonUtils;

/**
 * 修改次数弹框
 */
public class EditCountDialog extends BaseDialog implements View.OnClickListener {
    private CountLayout countLayout;
    private TextView cancelText;
    private TextView submitText;
    private OnCountConfirmListener listener;

    public void setOnCountConfirmListener(OnCountConfirmListener listener) {
        this.listener = listener;
    }

    public EditCountDialog(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        countLayout = (CountLayout) contentView.findViewById(R.id.cl_edit_count);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        submitText = (TextView) contentView.findViewById(R.id.tv_submit);
        // Both buttons share this dialog as their click listener and are told apart in onClick by
        // view id.
        cancelText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    protected int[] getWindowSize() {
        // The width is 70% of the screen width, truncated to an int, so a 1080 px screen gives
        // 756. The height wraps the content.
        return new int[]{(int) (ContextUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    public void setCount(int count) {
        countLayout.setCount(count);
        // Selecting all the text lets a typed value replace the old count straight away.
        countLayout.selectAllText();
        CommonUtils.toggleKeyboard(context);
    }

    public void setCountRange(int minValue, int maxValue) {
        countLayout.setRange(minValue, maxValue);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; only submit then reads the count and passes it to the
        // listener.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_submit:
                if (listener != null) {
                    listener.onCountConfirmed(countLayout.getCount());
                }
                break;
        }

    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the base dismiss runs.
        CommonUtils.hideKeyboard(context, countLayout);
        super.dismiss();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.view_edit_count;
    }


    public interface OnCountConfirmListener {
        void onCountConfirmed(int count);
    }



}
