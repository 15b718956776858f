package com.solrinia.heartsquare.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the links of a TextView set from Html.fromHtml clickable: a click hands the link's URL and
 * its visible text to the listener.
 */
public class LinkTextHelper {

    public interface OnUrlClickListener {

        /**
         * Returns whether the click was handled.
         */
        boolean onUrlClick(String url, String linkText);
    }

    private OnUrlClickListener listener;

    public LinkTextHelper(TextView textView) {
        this(textView, false);
    }

    /**
     * underline: whether the links keep their underline.
     */
    public LinkTextHelper(TextView textView, final boolean underline) {
        CharSequence text = textView.getText();
        SpannableString spannable = new SpannableString(text);
        for (final URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            final String linkText = spannable.subSequence(start, end).toString();
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onUrlClick(span.getURL(), linkText);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(underline);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnUrlClickListener(OnUrlClickListener listener) {
        this.listener = listener;
    }
}
