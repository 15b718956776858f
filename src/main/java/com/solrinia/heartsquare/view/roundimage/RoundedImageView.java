package com.solrinia.heartsquare.view.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solrinia.core.model.Size;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.ImageViewEx;

/**
 * A remote image cut to rounded corners or an oval, with an optional border (the riv_ attributes).
 * Relative image paths are loaded from the host given to load(base, path).
 */
public class RoundedImageView extends ImageViewEx {

    private float cornerRadius;

    private boolean oval;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path clipPath = new Path();

    private final RectF bounds = new RectF();

    private String baseUrl;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0));
        borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0));
        a.recycle();
    }

    /**
     * Sets the host that relative paths are loaded from; the path itself is loaded by the sized
     * loadImage that follows.
     */
    public void load(String base, String path) {
        baseUrl = base;
    }

    @Override
    public ApiRequest createRequest(String url, Size size) {
        if (!TextUtils.isEmpty(baseUrl) && !url.startsWith("http")) {
            return super.createRequest(baseUrl + url, size);
        }
        return super.createRequest(url, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
