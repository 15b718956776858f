/*
 * Shows a guide dialog that loops an image animation over a form animation view until the dialog
 * is dismissed. show posts startAnimation 250 ms later. startAnimation builds a 700 ms move from
 * the image's current spot to point B. It also builds a 600 ms set that drags the image from B to
 * point C while fading it out. The move's last frame toggles the form view and starts the set, and
 * the drag's last frame restarts the move, so the two legs chain forever. The button marks the
 * guide as seen, and dismiss stops the loop before the form view's bitmaps are recycled.
 */
package com.solrinia.heartsquare.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.preference.SyncPrefs;

public class MissionCustomGuideDialog extends BaseDialog implements View.OnClickListener {

    private FormAnimationView animationView;

    private ImageView animatedImage;

    private TextView titleText;

    /**
     * animX and animY are reused as scratch values while computing points B and C, so after
     * startAnimation they hold point C.
     */
    float animX;

    float animY;

    private ValueAnimator moveAnimator;

    private AnimatorSet fadeSet;

    /**
     * Kept so that dismiss can remove the posted start if it has not run yet.
     */
    private Runnable startRunnable;

    public MissionCustomGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        animationView = (FormAnimationView) contentView.findViewById(R.id.formAnimationView);
        animatedImage = (ImageView) contentView.findViewById(R.id.iv_animation);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        contentView.findViewById(R.id.tv_konw).setOnClickListener(this);
    }

    /**
     * A touch outside does not close the guide; the button is its way out.
     */
    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int[] getWindowSize() {
        return new int[] {
                (int) (ContextUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT
        };
    }

    @Override
    public void show() {
        super.show();
        startRunnable = new Runnable() {

            @Override
            public void run() {
                startAnimation();
            }
        };
        // startAnimation reads the image's position and size, which only hold real values after
        // layout. For that reason it is posted 250 ms after show rather than called directly.
        BaseInfoManager.getInstance().getHandler().postDelayed(startRunnable, 250);
    }

    public void startAnimation() {
        // Point A is wherever the layout placed the image when the animation starts.
        animX = animatedImage.getX();
        animY = animatedImage.getY();

        PointF pointA = new PointF(animX, animY);
        int width = animatedImage.getWidth();
        int height = animatedImage.getHeight();
        int titleHeight = titleText.getHeight();

        // B centers the image on a spot 102 dp into a 215 dp block that is centered in the window
        // width. The math is integer, so at 3 px per dp on an 864 px window with a 90 px image:
        // (864 − 645) / 2 = 109, plus 306, minus 45, gives 370.
        animX = (getWindowSize()[0] - ContextUtils.dpToPx(215)) / 2 + ContextUtils.dpToPx(102) - width / 2;
        // B's top is 170 dp below the title's height, minus half the image height, so the image's
        // center sits on that line.
        animY = titleHeight + ContextUtils.dpToPx(170) - height / 2;
        final PointF pointB = new PointF(animX, animY);

        moveAnimator = new ValueAnimator();
        moveAnimator.setObjectValues(pointA, pointB);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.setDuration(700);
        moveAnimator.setEvaluator(new TypeEvaluator() {

            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolatePoint(fraction, (PointF) startValue, (PointF) endValue);
            }

            public PointF interpolatePoint(float fraction, PointF startPoint, PointF endPoint) {
                float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
                // This is the same linear step as x written the other way round, start + f·(end −
                // start), so the move is a straight line.
                float y = startPoint.y - fraction * (startPoint.y - endPoint.y);
                return new PointF(x, y);
            }
        });
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The last frame of the move has fraction 1, so the toggle, hover drawable and
                // drag set run once per loop.
                if (fraction == 1) {
                    animationView.toggleDay();
                    animatedImage.setBackgroundResource(R.drawable.ic_mission_animation_oval_hover);
                    fadeSet.start();
                }
                // This holds for every frame, so the alpha left at 0 by the previous fade is
                // restored as soon as the move restarts.
                if (fraction >= 0) {
                    animatedImage.setAlpha(1f);
                }
                PointF point = (PointF) animation.getAnimatedValue();
                animatedImage.setX(point.x);
                animatedImage.setY(point.y);
            }
        });

        // C is 60 dp to the right of B, with its top 212 dp below the title's height minus the
        // full image height.
        animX = animX + ContextUtils.dpToPx(60);
        animY = titleHeight + ContextUtils.dpToPx(212) - height;
        PointF pointC = new PointF(animX, animY);
        ValueAnimator dragAnimator = new ValueAnimator();
        dragAnimator.setObjectValues(pointB, pointC);
        dragAnimator.setEvaluator(new TypeEvaluator() {

            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolatePoint(fraction, (PointF) startValue, (PointF) endValue);
            }

            public PointF interpolatePoint(float fraction, PointF startPoint, PointF endPoint) {
                float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
                float y = startPoint.y + fraction * (endPoint.y - startPoint.y);
                return new PointF(x, y);
            }
        });
        dragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The hover drawable set at the end of the move shows only for the first 5% of the
                // drag.
                if (fraction > 0.05f) {
                    animatedImage.setBackgroundResource(R.drawable.ic_mission_animation_oval);
                }
                PointF point = (PointF) animation.getAnimatedValue();
                animatedImage.setX(point.x);
                animatedImage.setY(point.y);
                // The end of the drag restarts the move, which closes the loop. AnimatorSet
                // applies its 600 ms duration and linear interpolator to the drag as well.
                if (fraction == 1.0f) {
                    moveAnimator.start();
                }
            }
        });

        // The fade runs alongside the drag, so the image vanishes while moving to C.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animatedImage, "alpha", 1f, 0f);
        fadeSet = new AnimatorSet();
        fadeSet.setInterpolator(new LinearInterpolator());
        fadeSet.setDuration(600);
        fadeSet.play(dragAnimator).with(alphaAnimator);
        // Only the move is started here; the drag and fade begin from the move's last frame.
        moveAnimator.start();
    }

    @Override
    public void dismiss() {
        // The pending start is removed and both animators are cancelled so the loop stops before
        // the bitmaps are recycled.
        if (startRunnable != null) {
            BaseInfoManager.getInstance().getHandler().removeCallbacks(startRunnable);
        }
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        if (fadeSet != null) {
            fadeSet.cancel();
        }
        if (animationView != null) {
            animationView.recycleBitmaps();
        }
        super.dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_mission_custom_guide;
    }

    @Override
    public void onClick(View v) {
        // The preference is written before closing, so the guide is recorded as seen; tv_konw is
        // the only view wired to this handler.
        SyncPrefs.hadRemindCustomMissionGuide.set(true);
        dismiss();
    }

}
