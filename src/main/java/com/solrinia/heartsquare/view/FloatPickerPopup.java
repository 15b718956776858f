/*
 * Picker popup around a FloatPicker built in the shared picker container; submit reports the
 * number and the picker's int array to one listener, and cancel just closes.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.picker_lib.FloatPicker;

public class FloatPickerPopup extends BasePickerPopup {
    public enum DecimalMode {
        COMPLETELY_NUMBER, IGNORE_DECIMAL
    }

    FloatPicker picker;
    OnFloatPickListener listener;

    public FloatPickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created after super.initViews so the frame's buttons are wired first; pickersContainer
        // already holds include_floatpicker here.
        picker = new FloatPicker(pickersContainer);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if ("cancel".equals(tag)) {
            dismiss();
        } else if ("submit".equals(tag)) {
            // The number is delivered before the ints; without a listener, submit only closes the
            // popup.
            if (listener != null) {
                listener.onFloatPick(picker.getNumber());
                listener.onIntsPick(picker.getInts());
            }
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setValue(float value, DecimalMode mode) {
        // Any exception from the picker is printed and swallowed, and update() still runs so the
        // popup re-lays out.
        try {
            picker.setValue(value, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        update();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.include_floatpicker;
    }

    public void setOnFloatPickListener(OnFloatPickListener listener) {
        this.listener = listener;
    }

    public interface OnFloatPickListener {
        void onFloatPick(float number);

        void onIntsPick(int[] ints);
    }

}
