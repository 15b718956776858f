/*
 * Collects a star rating and a free-text note in a dialog that cannot be closed by touching
 * outside it or by pressing back, so only its buttons close it. The rating bar is held at one star
 * or more. Both buttons dismiss the dialog, and submit then calls the ResetListener's onReset. The
 * rating and the note are read through getters, and reset restores an empty note with five stars.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.ResetListener;

/**
 *  评价
 */
public class FeedbackDialog extends BaseDialog implements View.OnClickListener {

    private EditText noteInput;
    private RatingBar ratingBar;
    /**
     * Supplied at construction. When it is null, submit only dismisses the dialog.
     */
    private ResetListener listener;

    public FeedbackDialog(Context context, ResetListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        noteInput = (EditText) contentView.findViewById(R.id.et_note);
        ratingBar = (RatingBar) contentView.findViewById(R.id.rb_eval);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any value below one, such as a drag down to zero, is pushed back to one.
                // setRating fires this listener again, but with a rating of 1 the check is false
                // and nothing more happens.
                if(rating < 1) {
                    FeedbackDialog.this.ratingBar.setRating(1);
                }
            }
        });
    }

    public void reset() {
        noteInput.setText("");
        ratingBar.setRating(5);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    public int getRatingLevel() {
        // Reads the bar's secondary progress value.
        return ratingBar.getSecondaryProgress();
    }

    public String getNote() {
        return noteInput.getText().toString();
    }

    @Override
    protected int[] getWindowSize() {
        return new int[] {(int) (ContextUtils.getScreenWidth()
                * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_feedback_evaluation;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; only submit notifies the listener.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_submit:
                if(listener != null) {
                    listener.onReset();
                }
                break;
        }
    }
}
