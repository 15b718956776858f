/*
 * Draws a section index strip along the right edge of a ListView, plus a large centred preview of
 * the section being dragged. The host has to forward size changes to updateBounds, drawing to
 * drawIndex and touches to handleTouch. Sections and the mapping from section to position come
 * from the adapter when it implements SectionIndexer. setState, which only takes effect while
 * enabled is false, drives a Handler that moves alpha in 10 ms steps after an optional delay.
 * Touches on the strip scroll the list to the matching section.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.CountProvider;
import com.solrinia.heartsquare.util.CommonUtils;

public class SectionIndexScroller {

	public final static int STATE_HIDDEN = 0;				// 状态栏隐藏

	public final static int STATE_SHOWING = 1;			// 状态栏渐显

	public static final int STATE_DRAGGING = 2;		// 状态栏拖拽

	public static final int STATE_VISIBLE = 3;			// 状态栏渐隐

	/**
	 * Starting in the dragging state means the strip is drawn from the first frame.
	 */
	private int state = STATE_DRAGGING;

	/**
	 * -1 means no section is being dragged, and then no preview is drawn.
	 */
	private int selectedIndex = -1;

	/**
	 * Opacity from 0 to 1 for the letters. The background rectangle is always painted with alpha
	 * 0.
	 */
	private float alpha;

	private boolean dragging = false;

	private float indexWidth;

	private float indexHeight;

	private float padding;

	private float density;

	private float scaledDensity;

	private ListView listView = null;

	private SectionIndexer indexer = null;

	private RectF indexBounds;

    private CountProvider headerProvider;

	private String[] sections = null;

	/**
	 * Gap between the strip and the view edges, and between the strip ends and the first and last
	 * letters.
	 */
	private float edgeMargin;

	private boolean enabled = true;

	private int viewWidth;

    private int viewHeight;

	public SectionIndexScroller(Context context, ListView lv) {

		this.density = context.getResources().getDisplayMetrics().density;
		this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = lv;
		// Reads sections from the list's current adapter. An adapter set later has to be passed to
		// setAdapter.
		setAdapter(this.listView.getAdapter());
		this.alpha = 1f;
		// The strip is 20 dp wide and the preview padding is 5 dp, both scaled by display density.
		// At density 3 these are 60 px and 15 px.
		this.indexWidth = 20 * this.density;
		this.padding = 5 * density;
	}

	/**
	 * 绘制游标
	 */
	public void drawIndex(Canvas canvas) {

		if (state == STATE_HIDDEN) {
			return;
		}

		Paint indexBackgroundPaint = new Paint();
		indexBackgroundPaint.setColor(Color.BLACK);
		indexBackgroundPaint.setAlpha(0);
		indexBackgroundPaint.setAntiAlias(true);
		canvas.drawRoundRect(indexBounds, 5 * density, 5 * density, indexBackgroundPaint);

		if (sections != null && sections.length > 0) {
			// 如果正在拖动，把preview图片绘制出来
			if (selectedIndex >= 0) {
				Paint previewPaint = new Paint();
				previewPaint.setColor(Color.BLACK);
				previewPaint.setAlpha(96);
				previewPaint.setAntiAlias(true);
				previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

				Paint previewTextPaint = new Paint();
				previewTextPaint.setColor(Color.WHITE);
				previewTextPaint.setAntiAlias(true);
				previewTextPaint.setTextSize(50 * scaledDensity);

				float previewTextWidth = previewTextPaint.measureText(sections[selectedIndex]);
				// The preview is a square whose side is the text line height plus padding on both
				// sides. An ascent of -46, a descent of 12 and padding of 15 give 2 * 15 + 58 =
				// 88.
				float previewSize = 2 * padding + previewTextPaint.descent() - previewTextPaint.ascent();
				// Centred in the view, using the last size passed to updateBounds.
				RectF previewRect = new RectF((viewWidth - previewSize) / 2, (viewHeight-previewSize) / 2,
						(viewWidth - previewSize) / 2 + previewSize, (viewHeight-previewSize) / 2 + previewSize);

				canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
				// The text is centred horizontally in the square with its line box one padding
				// below the top. The -1 and +1 move it one pixel left and one pixel down.
				canvas.drawText(sections[selectedIndex], previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
						previewRect.top + padding - previewTextPaint.ascent() + 1, previewTextPaint);

			}

			Paint indexPaint = new Paint();
			indexPaint.setColor(CommonUtils.getColor(R.color.nav_bg));
			indexPaint.setAlpha((int)(255 * alpha));
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * scaledDensity);

			// The strip height minus both margins is split evenly between the sections. 520 px for
			// 26 sections gives 20 px each, the same division getSectionAt uses.
			float sectionHeight = (indexBounds.height() - 2 * edgeMargin) / sections.length;
			// Centres each letter's line box in its slot. Subtracting ascent below then turns the
			// top of the slot into a baseline.
			float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {
				float paddingLeft = (indexWidth - indexPaint.measureText(sections[i])) / 2;
				canvas.drawText(sections[i], paddingLeft + indexBounds.left,
						indexBounds.top + edgeMargin + i * sectionHeight + paddingTop - indexPaint.ascent(),
						indexPaint);
			}
		}

	}

    /**
     * 处理touch事件
     */
	public boolean handleTouch(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// A down event starts a drag only if the strip is not hidden and the touch lands on
			// it. Returning true claims the gesture.
			if (state != STATE_HIDDEN && isInsideIndex(event.getX(), event.getY())) {
				setState(STATE_DRAGGING);
				dragging = true;
				selectedIndex = getSectionAt(event.getY());
				// indexer must be non-null here, and it is set only when the adapter implements
				// SectionIndexer.
				listView.setSelection(indexer.getPositionForSection(selectedIndex));
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// A move outside the strip keeps the drag going and is still consumed, but it does
				// not change the section.
				if (isInsideIndex(event.getX(), event.getY())) {
					selectedIndex = getSectionAt(event.getY());
					listView.setSelection(indexer.getPositionForSection(selectedIndex));
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			// Up ends the drag and removes the preview, but the event is not consumed.
			if (dragging) {
				dragging = false;
				selectedIndex = -1;
			}
			if (state == STATE_DRAGGING) {
				setState(STATE_VISIBLE);
			}
			break;

		}

		return false;

	}

    /**
     * 当窗口发生变化时，修改边界大小
     */
    public void updateBounds(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        // The strip sits against the right edge. For w 1080, h 1920, margin 0 and width 60, the
        // bounds run from x 1020 to 1080 and from y 0 to 1920.
        indexBounds = new RectF(w - edgeMargin - indexWidth, edgeMargin, w
                - edgeMargin, h - this.edgeMargin);

        // Only applies when the adapter is a CountProvider; otherwise alpha keeps its current
        // value.
        if(enabled && headerProvider != null) {
            int headerHeight = headerProvider.getHeaderHeight();
            // The strip is made fully transparent when the view is shorter than the screen height
            // minus the provider's getHeaderHeight().
            if(h < ContextUtils.getScreenHeight() - headerHeight) {
                alpha = 0;
            } else {
                alpha = 1f;
            }
        }
    }

	public void fadeOutIfIdle() {
		// Moving from dragging to visible makes setState schedule the fade-out 3000 ms later.
		if (state == STATE_DRAGGING) {
			setState(STATE_VISIBLE);
		}
	}

	public void setAdapter(Adapter adapter) {
		// Sections are refreshed only for a SectionIndexer adapter, and the cast requires
		// getSections to return a String array.
		if (adapter instanceof SectionIndexer) {
			this.indexer = (SectionIndexer) adapter;
			sections = (String[]) this.indexer.getSections();
		}
		if(adapter instanceof CountProvider) {
            this.headerProvider = (CountProvider) adapter;
        }
	}

	/**
	 * 设置滚动条状态
	 */
	private void setState(int state) {
		// The change applies only while enabled is false and the requested value is between
		// STATE_HIDDEN and STATE_VISIBLE. Otherwise the call does nothing.
		if (!enabled && state >= STATE_HIDDEN && state <= STATE_VISIBLE) {
			this.state = state;
			switch (this.state) {
			case STATE_HIDDEN:
				this.handler.removeMessages(STATE_HIDDEN);
				break;
			case STATE_SHOWING:
				this.alpha = 0f;
				// Showing sets alpha to 0 and queues the first fade-in tick straight away.
				scheduleFade(0);
				break;
			case STATE_DRAGGING:
				this.handler.removeMessages(STATE_HIDDEN);
				break;
			case STATE_VISIBLE:
				this.alpha = 1f;
				// Visible sets alpha to 1 and waits 3000 ms before the first fade-out tick.
				scheduleFade(3000);
				break;
			}
		}
	}

	/**
	 * 判断坐标点是否在游标内
	 */
	public boolean isInsideIndex(float x, float y) {
		// Horizontally only the left edge is tested, so any x at or to the right of the strip's
		// left side counts.
		return x >= this.indexBounds.left && y >= this.indexBounds.top
				&& y <= this.indexBounds.top + this.indexBounds.height();
	}

	/**
	 * 获取当前index
	 */
	private int getSectionAt(float y) {
		// Touches above the first slot go to section 0, as does a missing or empty section list.
		if (sections == null || sections.length == 0 || y < (this.indexBounds.top + edgeMargin)) {
			return 0;
		}
		// Touches at or below the bottom of the last slot go to the last section.
		if (y >= (this.indexBounds.top + this.indexBounds.height() - edgeMargin)) {
			return sections.length - 1;
		}
		// Otherwise the offset is divided by the slot height. y 105 with top 0, margin 0 and 20 px
		// slots gives section 5.
		return (int) ((y - this.indexBounds.top - edgeMargin) / ((this.indexBounds.height() - 2 * edgeMargin) / sections.length));
	}

	/**
	 * 状态栏消隐
	 */
	private void scheduleFade(long delay) {
		// Removing pending messages first leaves a single tick queued. The what value is only a
		// marker, because handleMessage switches on the current state.
		handler.removeMessages(STATE_HIDDEN);
		handler.sendEmptyMessageAtTime(STATE_HIDDEN, SystemClock.uptimeMillis()
                + delay);
	}

	/**
	 * Created on the thread that constructs this object, so the ticks run on that thread's Looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			switch (state) {
			case STATE_SHOWING:
				// Fade-in closes 20% of the remaining gap to 1 on each tick (0, 0.2, 0.36, 0.488
				// and so on) and snaps to 1 once alpha passes 0.9.
				alpha += (1f - alpha) * 0.2;
				if (alpha > 0.9) {
					alpha = 1f;
					setState(STATE_DRAGGING);
				}
				listView.invalidate();
				// Another tick is queued even after a state change, and that tick follows
				// whichever state is current by then.
				scheduleFade(10);
				break;
			case STATE_DRAGGING:
				setState(STATE_VISIBLE);
				break;
			case STATE_VISIBLE:
				// Fade-out removes 20% of alpha on each tick (1, 0.8, 0.64 and so on). After
				// eleven ticks it falls below 0.1 and snaps to 0.
				alpha -= alpha * 0.2;
				if (alpha < 0.1) {
					alpha = 0f;
					setState(STATE_HIDDEN);
				}
				listView.invalidate();
				scheduleFade(10);
				break;
			}

		}

	};

}
