/*
 * Full-width popup that puts a subclass picker layout inside a shared frame with a title and
 * submit and cancel buttons, and dims the host activity window while shown. The constructor
 * configures the window, inflates the frame, inflates getLayoutResId into pickersContainer, finds
 * the title and calls initViews before setting the content. So a subclass initViews can already
 * build on pickersContainer. Both buttons carry the tags "cancel" and "submit" and report to the
 * subclass onClick, which tells them apart by tag.
 */
package com.solrinia.heartsquare.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.ViewUtil;

public abstract class BasePickerPopup extends PopupWindow implements View.OnClickListener {


    protected View submitButton;
    protected View cancelButton;

    protected View contentView;
    protected ViewGroup pickersContainer;
    protected TextView titleText;

    public BasePickerPopup(Context context) {
        super(context);

        initPopupWindow();

        contentView = LayoutInflater.from(context).inflate(R.layout.pw_base_layout, null);

        pickersContainer = (ViewGroup) ViewUtil.findView(contentView, R.id.pickers_container);
        LayoutInflater.from(context).inflate(getLayoutResId(), pickersContainer);

        titleText = (TextView) ViewUtil.findView(contentView, R.id.tv_title);

        initViews();

        setContentView(contentView);
    }

    protected void initPopupWindow() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setAnimationStyle(R.style.timepopwindow_anim_style);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on the activity window when the popup closes, undoing the
                // 0.6 set in showAtLocation.
                if (isDimBackground()) {
                    setBackgroundAlpha(1f);
                }
            }
        });
    }

    protected void initViews() {
        submitButton = contentView.findViewById(R.id.btnSubmit);
        cancelButton = contentView.findViewById(R.id.btnCancel);


        // Either button may be missing from the frame layout; a missing one is simply not wired.
        if (cancelButton != null) {
            cancelButton.setTag("cancel");
            cancelButton.setOnClickListener(this);
        }
        if (submitButton != null) {
            submitButton.setTag("submit");
            submitButton.setOnClickListener(this);
        }
    }

    protected void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    protected void setTitle(int resid) {
        if (titleText != null) {
            titleText.setText(resid);
        }
    }

    protected abstract int getLayoutResId();

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Alpha 0.6 darkens the whole activity window behind the popup.
        setBackgroundAlpha(0.6f);
    }


    /**
     * Does nothing here; pickers that support a selected index override it.
     */
    public void setSelectedIndex(int selectedIndex) {
    }

    private void setBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim; from any other context the call does
        // nothing.
        if (null != getContentView() && null != getContentView().getContext() && getContentView().getContext() instanceof Activity) {
            Activity activity = (Activity) getContentView().getContext();
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    protected boolean isDimBackground() {
        return true;
    }
}
