/*
 * Makes several RadioLayout views act as one single-choice group. Each layout reports its check
 * here; the outer listener hears about it first, with this manager's index in place of the
 * layout's group, and then every other layout is unchecked.
 */
package com.solrinia.heartsquare.util;

import android.text.TextUtils;

import com.solrinia.heartsquare.view.RadioLayout;

public class RadioGroupManager implements RadioLayout.CheckedChangeListener {

    /**
     * Group id handed to the outer listener on every change.
     */
    private int               index;
    private RadioLayout.CheckedChangeListener listener;
    private RadioLayout[]        layouts;

    public RadioGroupManager(int index, RadioLayout.CheckedChangeListener listener,
            RadioLayout... layouts) {
        this.index = index;
        this.listener = listener;
        this.layouts = layouts;
        bindLayouts();
    }

    private void bindLayouts() {
        for (RadioLayout layout : layouts) {
            layout.setOnCheckedListener(this);
        }
    }

    /**
     * Checks every layout whose content equals value; it does not uncheck the others itself.
     */
    public void selectByContent(String value) {
        for (RadioLayout layout : layouts) {
            if (TextUtils.equals(layout.getContent(), value)) {
                layout.setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(int group, RadioLayout layout) {
        if (listener != null) {
            listener.onCheckedChanged(index, layout);
        }

        for (RadioLayout v : layouts) {
            if (v != layout) {
                v.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckClicked(RadioLayout tb) {
        if (listener != null) {
            listener.onCheckClicked(tb);
        }
    }
}
