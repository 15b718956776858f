package com.solrinia.core.util;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void setDrawable(TextView view, int resId, int gravity) {
        setDrawable(view, resId, gravity, view.getCompoundDrawablePadding());
    }

    public static void setDrawable(TextView view, int resId, int gravity, int padding) {
        setDrawable(view, resId == 0 ? null : view.getResources().getDrawable(resId), gravity, padding);
    }

    /**
     * Puts the drawable on the side the gravity names (left, top, right or bottom) and clears the
     * other sides; a null drawable clears all.
     */
    public static void setDrawable(TextView view, Drawable drawable, int gravity, int padding) {
        Drawable[] sides = new Drawable[4];
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
            if (vertical == Gravity.TOP) {
                sides[1] = drawable;
            } else if (vertical == Gravity.BOTTOM) {
                sides[3] = drawable;
            } else if (horizontal == Gravity.RIGHT) {
                sides[2] = drawable;
            } else {
                sides[0] = drawable;
            }
        }
        view.setCompoundDrawables(sides[0], sides[1], sides[2], sides[3]);
        view.setCompoundDrawablePadding(padding);
    }

    public static void setHighlightColor(TextView view, int color) {
        view.setHighlightColor(color);
    }
}
