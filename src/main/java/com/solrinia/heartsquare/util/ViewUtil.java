/*
 * Static view helpers covering several jobs: pixel and column-width arithmetic, span-styled price
 * and label text, indicator dots, list child lookup, a spin-and-fade animation, frame animation
 * control, a reading popup, and a custom top toast. Resource lookups go through the context held
 * by BaseInfoManager, so that context must be set before most helpers run. The label helpers form
 * a chain: setLabeledText adds a default large size and calls setLabeledTextSized, which adds a
 * default small size and calls setLabeledTextSizedBoth.
 */
package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.listener.ViewClickListener;

public class ViewUtil {

    /**
     * compute view column width
     */
    public static final int computeColumnWidth(int columns, int gap, int containerWidth) {
        // Subtracts one gap per column plus one outer gap from the container, then splits the rest
        // evenly with integer division. For example, 3 columns, gap 10 and width 1080 give (1080 −
        // 40) / 3 = 346. A negative width yields 0. Fewer than one column or a negative gap yields
        // the whole width.
        int rvt = 0;
        if (containerWidth < 0) {
            rvt = 0;
        } else if (columns < 1 || gap < 0) {
            rvt = containerWidth;
        } else {
            gap *= (columns + 1); // (columns + 1) * gap
            rvt = containerWidth - gap;
            rvt = rvt / columns;
        }
        return rvt;
    }

    /**
     * get application resource
     */
    public static final Resources getResources() {
        // Needs BaseInfoManager's context to be set; every resource-based helper below depends on
        // this call.
        return BaseInfoManager.getInstance().getContext().getResources();
    }

    /**
     * get Dimension Pixel Size2
     * 
     * @param id
     *            the given resource id
     * @return the dimension pixel size for the given dimension id
     */
    public static final int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * @return the column width for a three-column grid
     */
    public static final int getColumnSpacing() {
        // Same as getSpacingForColumns(3).
        return getSpacingForColumns(3);
    }

    /**
     * 获取grid中每列的宽度
     * 
     * @param columns
     *            the total columns in grid
     * @return the width of each column in a grid
     */
    public static final int getSpacingForColumns(int columns) {
        Resources res = getResources();
        int containerWidth = ContextUtils.getScreenWidth();
        // Only a count of 2 selects the two-column spacing. Any other count, such as 4, uses the
        // three-column dimension while still dividing by its own count.
        int spacing = (int) res.getDimension(columns == 2 ? R.dimen.spacing_two_columns
                : R.dimen.spacing_three_columns);
        return ViewUtil.computeColumnWidth(columns, spacing, containerWidth);
    }

    /**
     * change the given spvalue as a px value
     */
    public static final int spToPx(int spValue) {
        BaseInfoManager baseInfo = BaseInfoManager.getInstance();
        Context ctx = baseInfo.getContext();
        int px = spValue;
        try {
            // applyDimension scales by the display's scaled density, and the cast truncates; for
            // example, 10sp at 2.75 gives 27. If the lookup throws, the unscaled input is
            // returned.
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    spValue, ctx.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    /**
     * change the given dip value as the px value
     */
    public static final int dpToPx(int dipValue) {
        BaseInfoManager baseInfo = BaseInfoManager.getInstance();
        Context ctx = baseInfo.getContext();
        int px = dipValue;
        try {
            // The same truncating conversion using density: 4dp at density 3 gives 12. On failure
            // the input comes back unchanged.
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dipValue, ctx.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    /**
     * 测量文本宽度
     */
    public static final int measureTextWidth(Paint tvPaint, String info) {
        // A null paint or empty text measures as 0. Otherwise the float width is truncated toward
        // zero.
        int width = 0;
        if (tvPaint != null && !TextUtils.isEmpty(info)) {
            float w = tvPaint.measureText(info);
            width = (int) w;
        }
        return width;
    }

    /**
     * 设置商品文本价格
     * 
     * @param product
     *            the product in which price will be extracted to show in
     *            textview
     * @param priceView
     *            the view to show the product price
     */
    public static final void setProductPriceText(Product product, TextView priceView) {
        if (product != null) {
            // The name becomes the large black part and the legacy description the small grey
            // part. A null product leaves the view as it was.
            String prefix = product.getName();
            String price = product.getLegacyDescription();
            setLabeledText(prefix, price, priceView);
        }
    }

    /**
     * 在设置商品的价格是使用，由于价格部分需要使用字号较大的，故将商品名称与其价格以同一行显示时，使用此方法
     */
    public static final void setLabeledText(String text, String text2, TextView view) {
        setLabeledTextSized(text, R.dimen.text_size_normal, text2, view);

    }

    public static final void setLabeledTextSized(String text, int bigSize, String text2,
            TextView view) {
        setLabeledTextSizedBoth(text, bigSize, text2, R.dimen.text_size_small, view);

    }

    public static final void setLabeledTextSizedBoth(String text, int bigSize, String text2,
            int smallSize, TextView view) {
        // text must be non-null, since its length bounds every span. For example, "Tea" and
        // "12.00" give "Tea 12.00", with black at bigSize on 0–3 and grey at smallSize on 3–9, so
        // the joining space takes the second style.
        String textAll = text + " " + text2;
        SpannableString spanString = new SpannableString(textAll);
        spanString.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.black)), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources()
                .getDimensionPixelSize(bigSize)), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(
                new ForegroundColorSpan(getResources()
                        .getColor(R.color.grey)), text.length(),
                textAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new AbsoluteSizeSpan(getResources()
                .getDimensionPixelSize(smallSize)),
                text.length(), textAll.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spanString);

    }

    public static final void setTinyProductPriceText(Product product, TextView view) {
        setProductPriceWithSize(product, view, R.dimen.text_size_tiny);
    }

    public static final void setProductPriceWithSize(Product product, TextView view, int id) {
        if (product != null) {
            // A zero or negative original price gives an empty second part, leaving a trailing
            // space and an empty grey struck range.
            String price = product.getOriginalPrice() > 0 ? CommonUtils.formatPrice(product
                    .getOriginalPrice()) : "";
            String price_now = CommonUtils.formatPrice((product.getPrice()));
            String price_all = price_now + " " + price;
            SpannableString spanString = new SpannableString(price_all);
            // The size span covers only the first character of the current price, not the whole
            // number.
            spanString.setSpan(new AbsoluteSizeSpan(getResources()
                    .getDimensionPixelSize(id)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // now price
            spanString.setSpan(
                    new ForegroundColorSpan(getResources()
                            .getColor(R.color.red)), 0, price_now.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // original price
            ForegroundColorSpan greySpan = new ForegroundColorSpan(getResources()
                    .getColor(R.color.grey));
            // Skips the joining space. For example, if the current price formats as "9.90" and the
            // original as "12.00", the text "9.90 12.00" gets red on 0–4 and grey strikethrough on
            // 5–10.
            int startPos = price_now.length() + " ".length();
            spanString.setSpan(
                    greySpan,
                    startPos, price_all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
            spanString.setSpan(new StrikethroughSpan(),
                    startPos, price_all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spanString);
        }

    }

    /**
     * @param price
     *            the price to show struck through
     * @param view
     *            view contains the price
     */
    public static void setStrikethroughPrice(float price, TextView view) {
        // A zero or negative price hides the view instead of showing a struck-through value.
        if (price > 0) {
            ViewUtils.setVisibility(view, View.VISIBLE);
            String price_now = CommonUtils.formatPrice(price);

            SpannableString spanString = new SpannableString(price_now);
            spanString.setSpan(new StrikethroughSpan(),
                    0, price_now.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            view.setText(spanString);
        } else {
            ViewUtils.setVisibility(view, View.GONE);
        }
    }

    public static boolean setViewVisibility(View view, int state) {
        // Returns true only when the view is null and was meant to be VISIBLE or INVISIBLE. A null
        // view asked to be GONE counts as already in the requested state.
        boolean viewMissing = false;

        if (view != null) {
            ViewUtils.setVisibility(view, state);
        } else {
            if (state != View.GONE) {
                viewMissing = true;
            }
        }
        return viewMissing;

    }

    public static void showIndicator(Context ctx, int selectedIndex,
            int margin, LinearLayout layout, int total, int indicator,
            int normal) {
        // A null context does nothing and logs nothing. A null layout or a non-positive total only
        // logs.
        if (ctx != null) {
            if (layout == null) {
                Logger.error("showIndicator", "indicator layout is null");
            } else if (total <= 0) {
                Logger.error("showIndicator", "indicator count must be greater than zero");
            } else {
                int childCount = layout.getChildCount();
                // Brings the child count to total. For example, 2 children and a total of 5 adds 3
                // padded ImageViews, while 5 children and a total of 3 removes indexes 4 and then
                // 3 from the end.
                if (total > childCount) {
                    // margin is a dimension resource id, and its pixel size pads each new dot on
                    // the left and right.
                    int gap = getResources().getDimensionPixelSize(margin);
                    // need count - childCount extra view
                    for (int i = 0; i < total - childCount; i++) {
                        ImageView indicator_img = new ImageView(ctx);
                        indicator_img.setPadding(gap, 0, gap, 0);
                        layout.addView(indicator_img);
                    }
                } else if (total < childCount) {
                    // need count < childCount, must remove more child view
                    for (int i = childCount; i > total; i--) {
                        layout.removeViewAt(i - 1);
                    }
                }
                // then now current view count is equals count
                for (int i = 0; i < total; i++) {
                    // Existing children must be ImageViews, or this cast throws. A selectedIndex
                    // outside 0 to total−1 leaves every dot on the normal drawable.
                    ImageView indicator_img = (ImageView) layout.getChildAt(i);
                    indicator_img.setImageResource(selectedIndex == i ? indicator
                            : normal);
                }
            }
        }
    }

    public static void showTutorialIndicator(Context ctx, int selectedIndex,
            LinearLayout layout, int total, int indicator, int normal) {
        // Fixes the dot padding to the tutorial indicator dimension.
        showIndicator(ctx, selectedIndex, R.dimen.settings_tutorial_indicator, layout,
                total, indicator, normal);
    }

    public static View getListItemView(ListView listView, int position) {
        // Converts a position that excludes headers into a child index. For example, first visible
        // 5 with 1 header gives 4, and 6 children make the range 4–9, so position 7 maps to child
        // 3. Positions outside the range return null.
        int firstListItemPosition = listView.getFirstVisiblePosition()
                - listView.getHeaderViewsCount();
        int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return null;
        } else {
            int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public static Animation createSlideFadeAnimation(float toX, float toY) {
        // 旋转，并摔碎
        AnimationSet animationSet = new AnimationSet(true);
        // Set on the outer set, the 700 ms duration applies to every child, including the nested
        // set, and true makes them all share one interpolator.
        animationSet.setDuration(700);

        // 900 degrees is two and a half turns about the view's centre, while the scale shrinks it
        // to 40% about the same centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 900f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        AnimationSet slideFadeSet = new AnimationSet(true);
        // Moves from the current position to absolute pixel offsets toX and toY while fading to
        // 10% opacity.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE,
                toX, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.ABSOLUTE, toY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);

        slideFadeSet.addAnimation(translateAnimation);
        slideFadeSet.addAnimation(alphaAnimation);

        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(slideFadeSet);
        return animationSet;
    }

    public static <T extends View> T findView(View parent, int resId) {
        // Unchecked cast: the caller's target type must match the found view, or the assignment
        // throws ClassCastException.
        return (T) parent.findViewById(resId);
    }

    /**
     * start play animation
     * 
     * @param imgView
     *            the image view display animation
     * @param shouldStart
     *            should start animation
     * @param playListener
     *            the play listener, receives the animation status: should play
     *            or should stop
     * @return the operation status
     */
    public static boolean playDrawableAnimation(ImageView imgView, boolean shouldStart,
            ViewClickListener playListener) {
        final String tag = "ViewUtil";
        boolean started = false;
        // A view that is not VISIBLE is left alone, and no listener is called.
        if (imgView.getVisibility() != View.VISIBLE) {
            started = false;
        } else {
            Drawable drawable = imgView.getDrawable();
            if (drawable == null) {
                Logger.d(tag, "playDrawableAnimation drawable is null");
                started = false;
            } else {
                try {
                    // A drawable that is not an AnimationDrawable throws here; the exception is
                    // caught and the method returns false.
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (shouldStart) {
                        if (playListener != null) {
                            int totalDuration = 0;
                            // Sums all frame durations so the listener learns how long one pass
                            // runs. For example, three 200 ms frames report 600 before start.
                            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                                totalDuration += animationDrawable.getDuration(i);
                            }
                            playListener.onViewItemClick(imgView, totalDuration);
                        }
                        animationDrawable.start();
                    } else {
                        if (playListener != null) {
                            playListener.onViewClick(imgView);
                        }
                        // Stopping also rewinds to frame 0, so the image shows its first frame
                        // again.
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                    started = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return started;
    }

    public static PopupWindow showDurationPopup(Activity activity, Record measureRecord,
            final View readBg, int xoff, int yoff, final View.OnClickListener itemClickListener) {

        ViewGroup viewParent = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.popup_window_duration_point, null);
        // Sized in sp as 85 by 45, so the popup follows the font scale; false keeps it from taking
        // focus.
        PopupWindow popWnd = new PopupWindow(viewParent, ViewUtil.spToPx(33 + 43 + 9),
                ViewUtil.spToPx(49 - 4), false);

        // get the popup window's root view using popupWindow's contentView
        LinearLayout rootView = (LinearLayout) viewParent.findViewById(
                R.id.ll_popup_window_reading);
        TextView tvReading = (TextView) viewParent.findViewById(R.id.tv_popup_window_reading);
        GlucoseUtils.GlucoseColorLevel reader = GlucoseUtils.getGlucoseColor(
                measureRecord.getReading(),
                measureRecord.isSleeping(),
                measureRecord.isNotAfterMeal(), false);

        String strReading = measureRecord.getDisplayReading();

        // The background colour comes from the reading's level and the text colour from its
        // adjusted level. When they come out as WHI and GRE, they are swapped so GRE fills the
        // background and WHI colours the text.
        GlucoseUtils.GlucoseColorLevel newColor = GlucoseUtils.adjustColor(reader, false, false);
        // swap background and text colors for this combination
        if (reader == GlucoseUtils.GlucoseColorLevel.WHI
                && newColor == GlucoseUtils.GlucoseColorLevel.GRE) {
            reader = GlucoseUtils.GlucoseColorLevel.GRE;
            newColor = GlucoseUtils.GlucoseColorLevel.WHI;
        }
        final int radius = ViewUtil.dpToPx(4);
        GradientDrawable makeDrawable = DrawableUtils.createRoundedDrawable(reader.getValue(), radius);

        // An empty BitmapDrawable gives the popup a background, which PopupWindow needs for
        // setOutsideTouchable to dismiss it on outside touches.
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        rootView.setBackgroundDrawable(makeDrawable);

        tvReading.setText(strReading);
        tvReading.setTextColor(newColor.getValue());
        rootView.setOnClickListener(itemClickListener);
        tvReading.setOnClickListener(itemClickListener);

        popWnd.setOutsideTouchable(true);
        // Shown below readBg, shifted by xoff and yoff. The popup is returned so the caller can
        // dismiss it.
        popWnd.showAsDropDown(readBg, xoff, yoff);
        popWnd.update();
        return popWnd;

    }

    public static void setSizedSpanText(double price, TextView priceView, int id,
            int start, int end) {
        String priceText = CommonUtils.formatPrice(price);
        SpannableString spanString = new SpannableString(priceText);
        // start and end index the formatted price and must lie within it. For example, if
        // formatPrice returns "12.50", 0 to 2 enlarges "12".
        spanString.setSpan(new AbsoluteSizeSpan(getResources()
                .getDimensionPixelSize(id)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spanString);
    }

    public static void setSizedSpanTextString(String priceText, TextView priceView,
            int id,
            int start, int end) {
        SpannableString spanString = new SpannableString(priceText);
        // The same sizing applied to an already formatted string.
        spanString.setSpan(new AbsoluteSizeSpan(getResources()
                .getDimensionPixelSize(id)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spanString);
    }

    public static void setRenewalDurationText(Context ctx, int duration, TextView view) {
        String durationStr = String.valueOf(duration);
        // Assumes the formatted string begins with the duration digits, because the 48dp size
        // covers only as many characters as the number has. For example, a duration of 12 enlarges
        // the first two characters.
        String fullStr = ctx.getString(R.string.vip_renewal_duration, duration);
        SpannableString spanText = new SpannableString(fullStr);
        spanText.setSpan(new AbsoluteSizeSpan(ContextUtils.dpToPx(48)),
                0, durationStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanText);
    }

    public static void showToastResource(Context ctx, int icon, int msgResId) {
        // Resolves the message id through CommonUtils, then shows it through showToast.
        String msg = CommonUtils.getString(msgResId);
        showToast(ctx, icon, msg);
    }

    public static void showToast(Context ctx, int icon, String msg) {
        LayoutInflater inflate = LayoutInflater.from(ctx);
        View toastView = inflate.inflate(R.layout.view_toast, null);
        TextView tvMessage = findView(toastView, R.id.tv_message);
        View layoutContent = findView(toastView, R.id.layout_content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutContent
                .getLayoutParams();
        // Forces the content to full screen width and 64dp height, whatever the layout file sets.
        params.width = ContextUtils.getScreenWidth();
        params.height = ContextUtils.dpToPx(64);
        tvMessage.setText(msg);
        // Only a positive icon id adds a left drawable, spaced 10dp from the text.
        if (icon > 0) {
            ViewUtils.setDrawable(tvMessage, icon, Gravity.LEFT, ContextUtils.dpToPx(10));
        }
        Toast toast = new Toast(ctx);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Placed at the top edge with offsets of zero.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    /**
     * check whether any part of the given view is visible on screen
     * <p>
     * must called after view do create
     * </p>
     * 
     * @param anchor
     *            the given view to check
     */
    public static boolean isViewOnScreen(View anchor) {
        Rect localRect = new Rect();
        // getLocalVisibleRect returns false when the view is entirely clipped, so true means at
        // least part of it shows.
        return anchor.getLocalVisibleRect(localRect);
    }
}
