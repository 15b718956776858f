/*
 * A circular progress ring that sizes itself from a radius. It paints a filled track disc, then an
 * animated gradient arc, then a white inner disc that hollows the centre, and optionally a centred
 * percentage. setRingPercent sets the target and restarts the arc from zero. Each onDraw advances
 * sweepAngle by an eased step and calls invalidate for the next frame. onMeasure recomputes the
 * arc bounds and gradient centre, so size changes must go through requestLayout.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;

public class RingView extends View  {

	private int width;
	private int height;

	// 底色
	private int defaultColor = 0xFFF9A947;
	// 圆环半径
	private float ringRadius = ContextUtils.dpToPx(72);
	// 圆环的宽度
	private float ringWidth = ContextUtils.dpToPx(9);
	// 扫描角度
	private float sweepAngle = 0;
	// SweepGradient实现渐变
	private int startColor = Color.parseColor("#51CECF");
	private int endColor = Color.parseColor("#37CDCE");
	private int trackColor = Color.parseColor("#F3F3F3");

	private Paint trackPaint;
	private Paint innerPaint;
	private Paint arcPaint;
	
	/**
	 * This is the arc's rectangle, inset by half the stroke in onMeasure so the stroke stays
	 * inside the view.
	 */
	private RectF ringBounds;
	private float strokeOffset;
	private boolean showPercent;
	private int percent;

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingView(final Context context, AttributeSet attrs , int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义属性
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingView);
		// Indices are positions in R.styleable.RingView. A missing attribute keeps the
		// field initializer as its value.
		ringRadius = typedArray.getDimension(2, ringRadius);
		ringWidth = typedArray.getDimension(5, ringWidth);
		startColor = typedArray.getColor(4, startColor);
		endColor = typedArray.getColor(1, endColor);
		trackColor = typedArray.getColor(0, trackColor);
		showPercent = typedArray.getBoolean(3, false);
		typedArray.recycle();

		ringBounds = new RectF();
		
		trackPaint = new Paint();
		trackPaint.setDither(true);
		trackPaint.setAntiAlias(true);
		
		innerPaint = new Paint();
		innerPaint.setDither(true);
		innerPaint.setAntiAlias(true);
		
		arcPaint = new Paint();
		arcPaint.setDither(true);
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(ringWidth);
		applyColors(startColor, endColor, trackColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.d("RingView", "------onMeasure------");
		// A positive radius overrides the parent's measure spec, giving a square two radii wide.
		if (ringRadius > 0 ) {
			width = (int) (ringRadius * 2);
			height = width;
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = getMeasuredWidth();
			height = getMeasuredHeight();
		}
		strokeOffset = ringWidth / 2;
		ringBounds.set(strokeOffset, strokeOffset, 
				width - strokeOffset,
				height - strokeOffset);
		// The gradient is rebuilt here because the SweepGradient is centred on width/2 and
		// height/2. Those are still 0 when the constructor first calls applyColors.
		applyColors(startColor, endColor, trackColor);

	}

	public void setRingRadius(float radius) {
		this.ringRadius = radius;
		requestLayout();
	}

	public void setRingWidth(float width) {
		ringWidth = width;
		// ringBounds is re-inset by the next onMeasure, so a new layout pass is needed.
		arcPaint.setStrokeWidth(ringWidth);
		requestLayout();
	}

	/**
	 * @param startColor 圆环起始颜色
	 * @param endColor   圆环终点颜色
	 * @param trackColor 圆环底色
	 */
	public void applyColors(int startColor, int endColor, int trackColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.trackColor = trackColor;
		trackPaint.setColor(trackColor);
		innerPaint.setColor(Color.WHITE);
		arcPaint.setShader(new SweepGradient(width / 2, height / 2,
				new int[] { startColor, endColor}, null));

	}

	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent;
	}
	
	// 重置
	public void setRingPercent(int percent) {
		this.percent = percent;
		sweepAngle = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (percent > 100) {
			percent = 100;
		}

		// 绘制底环
		canvas.drawCircle(width / 2, height / 2, ringRadius, trackPaint);
		// This is integer maths: 75% gives 270 degrees, and 33% gives 118, truncated from 118.8.
		int targetAngle = percent * 360 / 100;
		if (targetAngle > 0) {
			// For example, at sweepAngle 0 the step is 3 degrees, at 180 it is 9, and near 360 it
			// falls back toward 3.
			float step = calcStep(sweepAngle / 360);
			sweepAngle += step;
			if (sweepAngle > targetAngle) {
				sweepAngle = targetAngle;
			}

			// 绘制圆弧
			canvas.save();
			// drawArc's angle 0 is three o'clock, so rotating -90 about the centre starts the arc
			// at twelve.
			canvas.rotate(-90, width / 2, height / 2); // 从上面开始
			canvas.drawArc(ringBounds, 0, sweepAngle, false, arcPaint);
			canvas.restore();
		}

		//绘制内环
		int innerRadius = (int) (ringRadius - ringWidth); // 内环半径
		canvas.drawCircle(width / 2, height /2 , innerRadius, innerPaint);

		// 绘制文字
		if (showPercent) {
			String text = percent + "%";
			drawCenteredText(canvas, 0, 0, width, height, text, getResources().getColor(R.color.text_black));
		}


		// This requests another frame whenever an arc has been drawn, which is what drives the
		// per-frame growth of sweepAngle.
		if (sweepAngle > 0 && sweepAngle <= 360) {
			invalidate();
		}
	}
	
	private void drawCenteredText(Canvas canvas, int left, int top, int right, int bottom, String text, int color) {
		Paint mTempPaint = new Paint();
		mTempPaint.setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
		mTempPaint.setTextAlign(Paint.Align.LEFT);
		mTempPaint.setColor(color);
		mTempPaint.setTextSize(getResources().getDimension(R.dimen.text_size_small_x));

		Rect r = new Rect();
		mTempPaint.getTextBounds(text, 0, text.length(), r);
        Paint.FontMetricsInt fm = mTempPaint.getFontMetricsInt();
        // This centres the font's top-to-bottom box and yields its baseline. For example, with top
        // 0, bottom 144, fm.top -30 and fm.bottom 8, the result is (144 - 8 - 30) / 2 + 30 = 83.
        int offset = (bottom + top - fm.bottom + fm.top) / 2 - fm.top;
		canvas.drawText(text,
			(right + left) / 2 - r.width() / 2, offset,//x，y是起始出绘制的点的位置  
				mTempPaint);
	}

	/**
	 * This maps a turn fraction p to degrees per frame: 3 + 6 * (1 - |cos(πp)|), which is 3 at
	 * both ends and 9 at p = 0.5.
	 */
	public float calcStep(float percent) {
		return (float) (3 + 6 * (1 - Math.abs(Math.cos(percent * Math.PI))));
	}
}
