/*
 * Keeps a single app-wide loading dialog in static fields. Every show overload ends in the
 * five-argument show. That method reuses a visible dialog by updating its text when the cancel
 * flags match; otherwise it replaces the dialog with a newly inflated one. The text-only overloads
 * make the dialog cancelable both ways. The listener overloads make it non-cancelable and let a
 * tap on its content cancel through the listener.
 */
package com.solrinia.heartsquare.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrinia.heartsquare.R;

/**
 * 菊花加载
 */
public class LoadingDialogUtils {

    private static Dialog dialog;
    private static TextView messageView;

    /**
     * Flags of the dialog currently held, compared on the next show to decide whether that dialog
     * can be reused.
     */
    private static boolean cancelable;
    private static boolean canceledOnTouchOutside;
    private static LoadingClickListener clickListener;

    /**
     * 显示 加载框
     */
    public synchronized static void showLoading(Context ctx, int id) {
        showLoading(ctx, ctx.getResources().getString(id));
    }

    /**
     * 显示 加载框
     *
     * @param ctx 上下文
     * @param msg 加载提示信息
     */
    public synchronized static void showLoading(Context ctx, String msg) {
        showLoading(ctx, msg, true, true);
    }

    /**
     * 显示 加载框
     *
     * @param ctx 上下文
     * @param res 提示信息资源id
     */
    public synchronized static void showLoading(Context ctx, int res, boolean canceledOnTouchOutside, boolean cancelable) {
        if (ctx == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }
        showLoading(ctx, ctx.getString(res), canceledOnTouchOutside, cancelable);
    }

    /**
     * 显示加载
     *
     * @param ctx               上下文
     * @param msg               提示信息
     * @param canceledOnTouchOutside 是否有外触屏消除dialog
     * @param cancelable        是否有点击返回键消除dialog
     */
    public synchronized static void showLoading(Context ctx, String msg, boolean canceledOnTouchOutside, boolean cancelable) {
        show(ctx, msg, canceledOnTouchOutside, cancelable, null);
    }

    public synchronized static void show(Context ctx, int res, LoadingClickListener clickListener) {
        show(ctx, ctx.getString(res), clickListener);
    }

    public synchronized static void show(Context ctx, String msg, LoadingClickListener clickListener) {
        show(ctx, msg, false, false, clickListener);
    }

    public synchronized static void show(Context ctx, String msg, boolean canceledOnTouchOutside, boolean cancelable, LoadingClickListener clickListener) {
        if (ctx == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }
        LoadingDialogUtils.clickListener = clickListener;
        if (dialog != null) {
            // For example, a showing dialog created with both flags true is reused by
            // showLoading(ctx, msg). show(ctx, msg, listener) asks for both false, so the same
            // dialog is dismissed and rebuilt.
            if (dialog.isShowing() && LoadingDialogUtils.cancelable == cancelable && LoadingDialogUtils.canceledOnTouchOutside == canceledOnTouchOutside) {
                setMessage(msg);
                return;
            } else {
                // Calls dismissDialog rather than dismissLoading, so the listener assigned just
                // above is kept.
                dismissDialog();
            }
        }
        dialog = createDialog(ctx);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        setMessage(msg);
        try {
            dialog.show();
        } catch (Exception e) {
            dismissLoading();
            e.printStackTrace();
        }

        LoadingDialogUtils.cancelable = cancelable;
        LoadingDialogUtils.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    private static Dialog createDialog(Context ctx) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_loading_dialog, null);
        // messageView is static, so setMessage always targets the most recently created dialog.
        messageView = (TextView) view.findViewById(R.id.tv_msg_yprocess_dialog);
        Dialog dialog = new Dialog(ctx, R.style.custom_dialog);
        dialog.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the content does nothing without a listener; with one, the listener is
                // told before the dialog is cleared.
                if (clickListener != null) {
                    clickListener.onCancel();
                    dismissLoading();
                }
            }
        });
        return dialog;
    }

    public static void dismissLoading() {
        dismissDialog();
        clickListener = null;
    }

    /**
     * Clears the dialog and text view but leaves the click listener in place.
     */
    private static void dismissDialog(){
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
        messageView = null;
    }

    public static boolean isLoadingShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static void setMessage(String message) {
        // Does nothing when no dialog view exists, for example after a dismissal.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public interface LoadingClickListener {
        void onCancel();
    }

}
