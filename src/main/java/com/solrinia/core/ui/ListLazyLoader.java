package com.solrinia.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows the guide steps of a LazyLoadable one after another over a container; a tap on a step's
 * mask shows the next one, and the loadable is told when the last one is dismissed.
 */
public class ListLazyLoader implements LazyLoader {

    private final ViewGroup container;
    private final LazyLoadable loadable;
    private FrameLayout overlay;
    private int index;

    public ListLazyLoader(ViewGroup container, LazyLoadable loadable) {
        this.container = container;
        this.loadable = loadable;
    }

    @Override
    public void start() {
        cancel();
        index = 0;
    }

    @Override
    public void loadPage(int index) {
        if (overlay == null && loadable.isLazyLoadEnabled() && index < loadable.getLazyLoadLevel()) {
            this.index = index;
            loadable.showGuide(this, index);
        }
    }

    @Override
    public void cancel() {
        if (overlay != null) {
            container.removeView(overlay);
            overlay = null;
        }
    }

    @Override
    public void showMask(LinearLayout maskView, Path path) {
        cancel();
        Context context = container.getContext();
        overlay = new FrameLayout(context);
        overlay.addView(new DimView(context, path), new FrameLayout.LayoutParams(-1, -1));
        overlay.addView(maskView, new FrameLayout.LayoutParams(-1, -1));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (index + 1 < loadable.getLazyLoadLevel()) {
                    loadPage(index + 1);
                } else {
                    loadable.onGuideDismissed();
                }
            }
        });
        container.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public int getContentHeight() {
        return container.getHeight();
    }

    private static class DimView extends View {
        private final Path path;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DimView(Context context, Path path) {
            super(context);
            this.path = new Path(path);
            this.path.setFillType(Path.FillType.INVERSE_WINDING);
            paint.setColor(0x99000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
