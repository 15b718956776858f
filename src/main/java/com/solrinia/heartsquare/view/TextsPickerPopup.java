/*
 * Picker popup for choosing one entry from a list of texts; submit reports the chosen index and
 * then its text to one listener, and cancel just closes.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.picker_lib.TextsPicker;

import java.util.List;

public class TextsPickerPopup extends BasePickerPopup {

    TextsPicker picker;
    OnTextsPickListener listener;

    public TextsPickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Built over pickersContainer, which already holds include_textspicker when initViews
        // runs.
        picker = new TextsPicker(pickersContainer);
    }

    /**
     * These overrides only widen the base protected setTitle methods to public.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void setTitle(int resid) {
        super.setTitle(resid);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if ("cancel".equals(tag)) {
            dismiss();
        } else if ("submit".equals(tag)) {
            if (listener != null) {
                listener.onIndexPick(picker.getSelectedIndex());
                listener.onTextPick(picker.getSelectedText());
            }
            dismiss();
        }
    }

    public void setTexts(int selectedIndex, List<CharSequence> texts) {
        picker.setTexts(selectedIndex, texts);
        // update() lets the popup re-measure after the list changes, also while it is showing.
        update();
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        // Moves the picker's selection without calling update().
        picker.setSelectedIndex(selectedIndex);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.include_textspicker;
    }

    public void setOnTextsPickListener(OnTextsPickListener listener) {
        this.listener = listener;
    }

    public interface OnTextsPickListener {
        void onTextPick(CharSequence text);

        void onIndexPick(int index);
    }
}
