package com.solrinia.heartsquare.view.picker_lib;

import android.view.View;
import android.view.ViewGroup;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.FloatPickerPopup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * A whole-number wheel and a one-digit decimal wheel (the wheels of include_floatpicker). With
 * IGNORE_DECIMAL the decimal wheel is hidden and counts as 0.
 */
public class FloatPicker {

    private static final int MAX_INTEGER = 300;

    private final AbstractWheel integerWheel;

    private final AbstractWheel decimalWheel;

    public FloatPicker(ViewGroup container) {
        integerWheel = (AbstractWheel) container.findViewById(R.id.integer_view);
        decimalWheel = (AbstractWheel) container.findViewById(R.id.decimal_view);
        integerWheel.setViewAdapter(new ArrayWheelAdapter<Integer>(container.getContext(), numbers(MAX_INTEGER)));
        decimalWheel.setViewAdapter(new ArrayWheelAdapter<String>(container.getContext(),
                new String[]{".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"}));
    }

    private static Integer[] numbers(int max) {
        Integer[] numbers = new Integer[max + 1];
        for (int n = 0; n <= max; n++) {
            numbers[n] = n;
        }
        return numbers;
    }

    public void setValue(float value, FloatPickerPopup.DecimalMode mode) {
        boolean decimals = mode != FloatPickerPopup.DecimalMode.IGNORE_DECIMAL;
        decimalWheel.setVisibility(decimals ? View.VISIBLE : View.GONE);
        int tenths = Math.round(value * 10);
        integerWheel.setCurrentItem(tenths / 10);
        decimalWheel.setCurrentItem(decimals ? tenths % 10 : 0);
    }

    public float getNumber() {
        return integerWheel.getCurrentItem() + decimalWheel.getCurrentItem() / 10f;
    }

    /**
     * The whole part and the tenths.
     */
    public int[] getInts() {
        return new int[]{integerWheel.getCurrentItem(), decimalWheel.getCurrentItem()};
    }
}
