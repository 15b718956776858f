package com.solrinia.heartsquare.view.picker_lib;

import android.view.ViewGroup;

import com.solrinia.heartsquare.R;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * One wheel of texts (the wheel of include_textspicker).
 */
public class TextsPicker {

    private final AbstractWheel wheel;

    private List<CharSequence> texts = new ArrayList<CharSequence>();

    public TextsPicker(ViewGroup container) {
        wheel = (AbstractWheel) container.findViewById(R.id.texts_view);
    }

    public void setTexts(int selectedIndex, List<CharSequence> texts) {
        this.texts = texts;
        wheel.setViewAdapter(new ArrayWheelAdapter<CharSequence>(wheel.getContext(),
                texts.toArray(new CharSequence[texts.size()])));
        wheel.setCurrentItem(selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        wheel.setCurrentItem(selectedIndex);
    }

    public int getSelectedIndex() {
        return wheel.getCurrentItem();
    }

    public CharSequence getSelectedText() {
        return texts.isEmpty() ? null : texts.get(wheel.getCurrentItem());
    }
}
