// Stand-in for the barcode scanner library's viewfinder (me.yourbay.barcoder.barcode.ViewfinderView):
// dims the screen around a centred square frame where the code is to be held.
package me.yourbay.barcoder.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x99000000);
        frame.setColor(0xFF51CECF);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(0, 0, getWidth(), top, mask);
        canvas.drawRect(0, top, left, top + side, mask);
        canvas.drawRect(left + side, top, getWidth(), top + side, mask);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), mask);
        canvas.drawRect(left, top, left + side, top + side, frame);
    }
}
