// Stand-in for the pull-to-refresh library's base view, com.handmark.pulltorefresh.library.PullToRefreshBase.
// A header above the wrapped view: pulled down from the top it shows the pull label, past its height
// the release label, and released there it refreshes: the header stays and the listener is called
// until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the user pulls to refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final Header header;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new Header(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the wrapped view shows its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    /** Whether a refresh is showing. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the header goes away. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Shows the refreshing header without asking the listener (the load is already under way). */
    public void setRefreshing() {
        refreshing = true;
        header.show(header.refreshingLabel, header.height());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = isReadyForPull() ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
            return event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || downY < 0) {
            return super.onTouchEvent(event);
        }
        int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
        boolean past = pulled >= header.height();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                header.show(past ? header.releaseLabel : header.pullLabel, pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (past && event.getAction() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private static class Header extends TextView implements ILoadingLayout {
        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        CharSequence refreshingLabel = "Loading...";

        Header(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        int height() {
            return (int) (48 * getResources().getDisplayMetrics().density);
        }

        void show(CharSequence label, int pulled) {
            setText(label);
            setHeight(Math.min(pulled, height()));
            setVisibility(pulled > 0 ? VISIBLE : GONE);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }
    }
}
