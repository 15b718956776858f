/*
 * Builds and shows AlertDialogs from plain strings or string resource ids. The dialog shown by
 * showDialog is kept in one static field, and every showDialog or showDialogRes call first
 * dismisses it, so at most one tracked dialog is on screen. The resource variants resolve ids,
 * with 0 meaning "leave this part out", and pass everything to the full showDialog. That method
 * skips empty title, message and button texts and wires each button to dismiss the dialog and then
 * call the callback.
 */
package com.solrinia.heartsquare.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.solrinia.heartsquare.R;

public class DialogUtils {

    /**
     * Only showDialog assigns this. Dialogs from showMessageDialog are not tracked, so
     * dismissCurrent never closes them. The field keeps a reference to the last dialog until
     * another one replaces it.
     */
    private static AlertDialog currentDialog;

    public static interface DialogCallback {
        public void onPositive();

        public void onNegative();
    }

    @SuppressLint("NewApi")
    public static final AlertDialog.Builder createBuilder(Context context) {
        return createBuilder(AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, context);
    }

    /**
     * Dismisses the current dialog even when context is null, and returns false only for a null
     * context so callers can stop.
     */
    private static boolean dismissAndCheckContext(Context context) {
        DialogUtils.dismissCurrent();

        if (context == null) {
            return false;
        }
        return true;
    }

    public static boolean isDialogShowing() {
        return (currentDialog != null && currentDialog.isShowing());
    }

    /**
     * Exceptions from dismiss() are printed and swallowed, so callers can go on to show the next
     * dialog.
     */
    public static void dismissCurrent() {
        if (isDialogShowing()) {
            try {
                currentDialog.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public static final AlertDialog.Builder createBuilder(int theme, Context context) {
        // Above API level 11 the theme is passed to the two-argument builder constructor;
        // otherwise the plain builder is used and the theme is ignored.
        if (Build.VERSION.SDK_INT > 11) {
            return new AlertDialog.Builder(context, theme);
        }
        return new AlertDialog.Builder(context);
    }

    /**
     * Neither dismisses nor replaces currentDialog.
     */
    public static final void showMessageDialog(int messageId, Activity activity) {
        createBuilder(activity).setMessage(messageId).setPositiveButton(android.R.string.yes, null).show();
    }

    /**
     * If both button texts are empty, the dialog has no buttons. With cancelable false it can then
     * be closed only by dismissCurrent or by the next showDialog call.
     */
    public static void showDialog(Context context, String title, String message, String positiveText, String negativeText,
            boolean cancelable, final DialogCallback callback) {

        if (dismissAndCheckContext(context) == false) {
            return;
        }
        AlertDialog.Builder builder = DialogUtils.createBuilder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is closed before the callback runs, and a null callback still
                    // closes it.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onPositive();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onNegative();
                    }
                }
            });
        }

        currentDialog = builder.setCancelable(cancelable).show();
    }

    /**
     * An id of 0 becomes an empty string, which showDialog treats as "omit this part". For
     * example, a negativeTextId of 0 gives a dialog with only a positive button.
     */
    public static void showDialogRes(Context context, int titleId, int messageId, int positiveTextId, int negativeTextId,
            boolean cancelable, final DialogCallback callback) {

        if (dismissAndCheckContext(context) == false) {
            return;
        }

        String title = (titleId != 0) ? context.getString(titleId) : "";
        String positiveText = (positiveTextId != 0) ? context.getString(positiveTextId) : "";
        String negativeText = (negativeTextId != 0) ? context.getString(negativeTextId) : "";
        String message = (messageId != 0) ? context.getString(messageId) : "";

        showDialog(context, title, message, positiveText, negativeText, cancelable, callback);

    }

    public static void showDialog(Context context, String title, String message, String positiveText,
            String negativeText, final DialogCallback callback) {
        showDialog(context, title, message, positiveText, negativeText, true, callback);
    }

    public static void showDialogRes(Context context, int titleId, int messageId, int positiveTextId, int negativeTextId,
            final DialogCallback callback) {
        showDialogRes(context, titleId, messageId, positiveTextId, negativeTextId, true, callback);
    }

    public static void showSynchronizeMessage(Context context, int messageId) {
        // A single OK button with no callback, and not cancelable, so the dialog closes only
        // through OK or through code.
        showDialogRes(context, R.string.synchronize, messageId, R.string.ok, 0, false, null);
    }

    public static void showConfirmDialog(Context context, int messageId, boolean cancelable, DialogCallback callback) {
        // Uses the same title resource as showSynchronizeMessage, with confirm and cancel buttons.
        showDialogRes(context, R.string.synchronize, messageId, R.string.confirm, R.string.cancel, cancelable, callback);
    }

    public static void showOkDialog(Context context, int titleId, int messageId, int positiveTextId) {
        // No negative button and no callback; cancelable.
        showDialogRes(context, titleId, messageId, positiveTextId, 0, true, null);
    }
}
