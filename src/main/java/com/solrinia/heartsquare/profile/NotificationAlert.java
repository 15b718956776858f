/*
 * Shows a short text banner inside a container view of the current activity. The text is inflated
 * into a new TextView that replaces the container's children, and the container slides in with a
 * downward animation. A delayed task then hides it again with an upward animation. Nothing is
 * shown when there is no current activity, the activity is finishing, or the container view is
 * absent.
 */
package com.solrinia.heartsquare.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solrinia.core.util.ActivityManager;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;

public class NotificationAlert {

    public static void showNotification(CharSequence text) {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();

        showOnActivity(activity, text);
    }

    private static void showOnActivity(Activity activity, CharSequence text) {
        if (isActivityActive(activity)) {
            View root = activity.findViewById(R.id.notify_root_activity);
            showInView(text, root);
        }
    }

    /**
     * The root must be a ViewGroup because it is cast to one; its old children are removed so only
     * the newest text remains.
     */
    public static void showInView(CharSequence text, View root) {
        if (null == root) {
            return;
        }

        TextView notification = (TextView) LayoutInflater.from(root.getContext())
                .inflate(R.layout.notification_alert_text, null);
        notification.setText(text);

        ((ViewGroup) root).removeAllViews();
        ((ViewGroup) root).addView(notification);

        slideInAutoHide(root);
    }

    private static void slideInAutoHide (View view) {
        slideIn(view, true);
    }

    private static void slideIn(final View root, boolean hideAfterwards) {
        // A banner that is already visible is neither re-animated nor given a new timer, so new
        // text appears in place and disappears when the earlier timer fires.
        if (root.getVisibility() == View.VISIBLE) {
            return;
        }

        root.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(root.getContext(), R.anim.pop_window_down);
        root.clearAnimation();
        root.startAnimation(animation);

        if (hideAfterwards) {
            hideAfterDelay(root, 5000);
        }
    }

    private static void hideAfterDelay(final View root, int delayMs) {
        scheduleHide(root, delayMs, true);
    }

    private static void scheduleHide(final View root, int delayMs, final boolean showAnimation) {
        // A delayed hide is posted whenever showAnimation is true or the delay is at least 5 ms.
        // The view is set to GONE before the upward animation starts.
        if (5 <= delayMs || showAnimation) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisibility(root, View.GONE);
                    if (showAnimation) {
                        Animation animation = AnimationUtils.loadAnimation(root.getContext(), R.anim.pop_window_up);
                        root.clearAnimation();
                        root.startAnimation(animation);
                    }
                }
            }, delayMs);
        } else {
            ViewUtils.setVisibility(root, View.GONE);
        }
    }

    private static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

}
