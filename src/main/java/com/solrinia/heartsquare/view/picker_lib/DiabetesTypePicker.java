package com.solrinia.heartsquare.view.picker_lib;

import android.view.ViewGroup;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.enums.DiabetesType;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * A wheel of the diabetes types by their labels (the wheel of include_diabetespicker).
 */
public class DiabetesTypePicker {

    private final AbstractWheel wheel;

    public DiabetesTypePicker(ViewGroup container) {
        wheel = (AbstractWheel) container.findViewById(R.id.diabetes_view);
        DiabetesType[] types = DiabetesType.values();
        String[] labels = new String[types.length];
        for (int n = 0; n < types.length; n++) {
            labels[n] = types[n].getLabel();
        }
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(container.getContext(), labels));
    }

    /**
     * null selects the first type.
     */
    public void setSelectedType(DiabetesType type) {
        wheel.setCurrentItem(type == null ? 0 : type.ordinal());
    }

    public DiabetesType getSelectedType() {
        return DiabetesType.values()[wheel.getCurrentItem()];
    }

    public void setSelectedIndex(int index) {
        wheel.setCurrentItem(index);
    }
}
