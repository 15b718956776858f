/*
 * Draws a dimming mask with a clear cut-out behind its children. When a light path is set, onDraw
 * fills the whole view with the mask color, then draws the path with an XOR paint to remove the
 * mask inside it; the children are drawn afterwards. With no path, only the fixed background color
 * is drawn.
 */
package com.solrinia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MaskLayout extends LinearLayout {
	private Paint maskPaint = new Paint();
	private Paint lightPaint = new Paint();
	private Path lightPath;
	private int maskColor;

	public MaskLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(0xba000000);

		// maskColor is still 0 at this point, so the mask is transparent until setMaskColor is
		// called.
		maskPaint.setColor(maskColor);

		lightPaint.setColor(Color.BLACK);
		lightPaint.setAntiAlias(true);
		lightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A software layer makes the XOR transfer mode combine with this view's own drawn
			// pixels.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setLightPath(Path lightPath) {
		// The new path is used on the next draw.
		this.lightPath = lightPath;
	}

	public void setMaskColor(int maskColor) {
		this.maskColor = maskColor;
		maskPaint.setColor(maskColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		if (lightPath != null) {
			canvas.save();
			canvas.drawRect(0, 0, width, height, maskPaint);
			canvas.drawPath(lightPath, lightPaint);
			canvas.restore();
		}

		super.onDraw(canvas);

	}

}
