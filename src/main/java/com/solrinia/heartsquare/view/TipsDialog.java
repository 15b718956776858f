/*
 * Message dialog at 80% of screen width with an optional title, content text, a confirm button and
 * an optional close icon. Confirm calls the confirm listener. The cancel listener hears back,
 * outside touch, the close icon and a confirm click that has no confirm listener. The confirmed
 * flag keeps the cancel listener from being called twice or after a confirm.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.DismissListener;
import com.solrinia.heartsquare.listener.ResetListener;

public class TipsDialog extends BaseDialog implements View.OnClickListener {

    protected TextView confirmText;
    protected TextView contentText;
    protected TextView titleText;
    protected ResetListener confirmListener;
    protected DismissListener cancelListener;
    /**
     * Reset to false on each show; true means the current dismissal must not notify
     * cancelListener.
     */
    protected boolean confirmed;
    private ImageView closeIcon;

    public TipsDialog(Context context, ResetListener confirmListener) {
        this(context, confirmListener, null);
    }

    public TipsDialog(Context context, ResetListener confirmListener,
            DismissListener cancelListener) {
        super(context);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected int[] getWindowSize() {
        int[] size = new int[2];
        // E.g. a 1080-pixel-wide screen gives an 864-pixel dialog; the cast drops any fraction.
        size[0] = (int) (ContextUtils.getScreenWidth() * 0.8);
        size[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
        return size;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        closeIcon = (ImageView) contentView.findViewById(R.id.iv_close);
        confirmText = (TextView) contentView.findViewById(R.id.tv_confirm);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);

        confirmText.setOnClickListener(this);
        // The close icon is optional in the layout, unlike the confirm button.
        if (closeIcon != null) {
            closeIcon.setOnClickListener(this);
        }
    }

    @Override
    public void setTitle(int titleId){
        titleText.setText(titleId);
        // Setting a title also makes its view visible.
        ViewUtils.setVisibility(titleText, View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    public void setContentWithSize(String content,int fontSize){
        contentText.setText(content);
        // Size is in dip units, e.g. 16 means 16dp.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
    }

    public void setConfirmText(int textId) {
        setConfirmText(textId, null);
    }

    public void setConfirmText(int textId, LinearLayout.LayoutParams params) {
        confirmText.setText(textId);
        if (params != null) {
            confirmText.setLayoutParams(params);
        }
    }

    @Override
    public void show() {
        confirmed = false;
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == R.id.tv_confirm && confirmListener != null) || id == R.id.iv_close) {
            // these clicks notify their listener below, not through dismiss()
            confirmed = true;
        }
        // Traced: confirm with a listener dismisses silently, then calls onReset; confirm without
        // one dismisses and notifies cancelListener; the close icon dismisses silently, then calls
        // onDismiss explicitly, so it fires once.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (confirmListener != null) {
                    confirmed = true;
                    confirmListener.onReset();
                }
                break;
            case R.id.iv_close:
                if (cancelListener != null) {
                    cancelListener.onDismiss();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Back and outside touch reach this method through the dialog's cancel path with confirmed
        // false, so they notify cancelListener.
        if (cancelListener != null && !confirmed) {
            cancelListener.onDismiss();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_tips;
    }

}
