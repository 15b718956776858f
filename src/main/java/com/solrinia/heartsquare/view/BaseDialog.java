/*
 * Base for the app's dialogs. The constructor inflates the subclass layout, lets the subclass wire
 * it, sets it as content and applies window settings. Overridable hooks supply size, gravity,
 * animation and cancel behavior. Back key releases go through onKey to an optional dismiss and an
 * optional back listener.
 */
package com.solrinia.heartsquare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solrinia.heartsquare.R;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnKeyListener {

    private boolean dismissOnBack = false;
    protected Context context;
    protected View contentView;
    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };
    private OnBackPressedListener backListener;

    public BaseDialog(Context context) {
        this(context, R.style.custom_dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // initContent runs inside the superclass constructor chain, before a subclass constructor
        // body, so the hooks it calls must not rely on fields that the subclass constructor
        // assigns.
        initContent();
    }

    protected void initContent() {
        contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        onContentViewCreated(contentView);
        setContentView(contentView);
        applyWindowSettings();
    }

    public abstract int getLayoutResId();


    protected void onContentViewCreated(View contentView) {

    }

    protected void applyWindowSettings() {
        // Cancel flags come from the overridable hooks, so subclasses change them by overriding
        // isCancelable and isCanceledOnTouchOutside.
        setCancelable(isCancelable());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        setOnKeyListener(this);
        setOnDismissListener(dismissListener);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams p = window.getAttributes();
        // getWindowSize builds a new array on each call; the default wraps content on both axes,
        // so the dialog sizes to its layout.
        p.width = getWindowSize()[0];
        p.height = getWindowSize()[1];
        window.setAttributes(p);
        // Zero means no custom animation, so the theme's own animation stays.
        if (getWindowAnimations() != 0) {
            window.setWindowAnimations(getWindowAnimations());
        }
        window.setGravity(getGravity());
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        backListener = onBackPressedListener;
    }

    protected int[] getWindowSize() {
        int[] size = new int[2];
        size[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
        size[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
        return size;
    }

    protected int getWindowAnimations() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release is handled, so one back press acts once rather than on both down
        // and up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dismissOnBack) {
                    dismiss();
                }
                if (backListener != null) {
                    backListener.onBackPressed(dialog);
                }
            }
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling, cancelling
        // when cancelable, still follows.
        return false;
    }

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    public static interface OnBackPressedListener {
        void onBackPressed(DialogInterface dialogInterface);
    }

}
