/*
 * Scroller whose explicit-duration scrolls run for the passed duration times a settable factor;
 * the default factor 1 leaves durations unchanged.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AdjustableScroller extends Scroller {

    private double durationScale = 1;

    public AdjustableScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled value is truncated to int, e.g. 250 ms at 1.5 gives 375, 333 ms at 0.5 gives
        // 166.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
