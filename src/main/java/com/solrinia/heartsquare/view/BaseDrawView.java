/*
 * Provides a View base class whose helpers draw lines, striped fills, filled rectangles, centred
 * text and centred bitmaps onto a Canvas that a subclass passes in. Every helper resets the Paint
 * it is given before configuring it, so settings from an earlier call never carry over. Centred
 * text goes through drawCenteredTextWithSize, and drawCenteredText supplies a default size from a
 * dimension resource.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.heartsquare.R;

/**
 * 自定义绘图的基类
 */
public class BaseDrawView extends View {

    /**
     * Stored by whichever constructor ran, and used later to read the default text size dimension.
     */
    protected Context context;

    public BaseDrawView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseDrawView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
    }

    public BaseDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 用虚线填充一个区域
     */
    protected void drawStripedLine(Canvas canvas, Paint paint, int left, int top, int right,
                                   int bottom, int c, float lineWidth, int segmentHeight) {
        // Only whole segments are drawn and any remainder at the bottom stays unfilled: a height
        // of 25 with segmentHeight 10 gives 2 segments and leaves 5 pixels. A segmentHeight of
        // zero throws ArithmeticException.
        int part = (bottom - top) / segmentHeight;
        int half = segmentHeight / 2;
        for (int i = 0; i < part; i++) {
            // Each segment is a transparent upper half followed by a lower half in colour c. With
            // top 0 and segmentHeight 10, segment 0 is transparent from 0 to 5 and coloured from 5
            // to 10. Because half is rounded down, an odd segmentHeight such as 9 steps by 8 per
            // segment.
            drawLine(canvas, paint, left, top + i * 2 * half, right, top + (i * 2 + 1) * half,
                    getResources().getColor(R.color.transparent), lineWidth);
            drawLine(canvas, paint, left, top + (i * 2 + 1) * half, right, top + (i + 1) * 2 * half, c,
                    lineWidth);
        }
    }

    /**
     * 绘制线条
     */
    protected void drawLine(Canvas canvas, Paint paint, int startX, int startY, int endX,
                            int endY, int c, float lineWidth) {
        // Resetting first clears any style, text size or flags that a previous helper left on the
        // shared Paint.
        paint.reset();
        paint.setColor(c);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    /**
     * 填充背景区域
     */
    protected void fillRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom,
                            int c) {
        paint.reset();
        paint.setColor(c);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 居中绘制文字
     */
    protected void drawCenteredText(Canvas canvas, Paint paint, int left, int top, int right,
                                    int bottom, String text, int color) {
        drawCenteredTextWithSize(canvas, paint, left, top, right, bottom, text,
                context.getResources().getDimension(R.dimen.text_size_tiny_x), color);
    }

    /**
     * 绘制具体大小的文字
     */
    protected void drawCenteredTextWithSize(Canvas canvas, Paint paint, int left, int top,
                                            int right, int bottom, String text, float textSize, int color) {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the font's full line box vertically using baseline = (top + bottom - (fm.bottom
        // - fm.top)) / 2 - fm.top. For top 0, bottom 100, fm.top -30 and fm.bottom 8, the line box
        // is 38 high, so (100 - 38) / 2 = 31, and subtracting fm.top puts the baseline at 61.
        int baseline = (bottom + top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Because the text is left aligned, x is the box midpoint minus half the measured glyph
        // width.
        canvas.drawText(text, (right + left) / 2 - bounds.width() / 2, baseline, paint);
    }

    /**
     * 居中绘制图片
     */
    protected void drawCenteredBitmap(Canvas canvas, Paint paint, int left, int top, int right,
                                      int bottom, Bitmap bitmap) {
        paint.reset();
        // The top-left corner is chosen so that the bitmap's centre lands on the box centre, using
        // integer division on both axes.
        canvas.drawBitmap(bitmap, (right + left) / 2 - bitmap.getWidth() / 2,
                (bottom + top) / 2 - bitmap.getHeight() / 2, paint);
    }
}
