/*
 * Creates a new solid-color GradientDrawable with rounded corners for each call, with int and
 * float overloads for the corner radius.
 */
package com.solrinia.heartsquare.util;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /**
     * The int radius is widened to float by setCornerRadius; GradientDrawable takes the radius in
     * pixels.
     */
    public static final GradientDrawable createRoundedDrawable(int color, int cornerRadius) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);

        return drawable;
    }

    public static final GradientDrawable createRoundedDrawable(int color, float cornerRadius) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);

        return drawable;
    }
}
