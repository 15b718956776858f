package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides up from its bottom edge when opened and back down when closed. It starts
 * closed.
 */
public class AnimationLayout extends FrameLayout {

    private static final long DURATION = 250;

    private boolean open;

    public AnimationLayout(Context context) {
        this(context, null);
    }

    public AnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isOpen() {
        return open;
    }

    public void toggle() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        open = true;
        animate().cancel();
        setVisibility(VISIBLE);
        // Before the first layout the height is 0 and the panel simply appears.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(DURATION).start();
    }

    public void close() {
        if (!open) {
            return;
        }
        open = false;
        animate().cancel();
        animate().translationY(getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }).start();
    }
}
