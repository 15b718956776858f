/*
 * Shows a popup with a diabetes-type picker built inside the base popup's picker container, and
 * reports the chosen type to a listener on submit. The buttons are told apart by their view tags.
 * setPickerValue calls update() after it changes the picker.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.enums.DiabetesType;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.view.picker_lib.DiabetesTypePicker;

/**
 * 糖尿病类型选择对话框
 */
public class DiabetesPickerDialog extends BasePickerPopup {

    DiabetesTypePicker picker;

    OnDiabetesSelectListener listener;

    public DiabetesPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created after super.initViews() so that pickersContainer already exists. It starts with
        // no type selected.
        picker = new DiabetesTypePicker(pickersContainer);
        picker.setSelectedType(null);
        setTitle(CommonUtils.getString(R.string.pls_select_x, CommonUtils.getString(R.string.diabetes_mellitus_type)));
    }

    @Override
    public void onClick(View v) {
        // Cancel and submit are recognised by string tags rather than ids, so a click on a view
        // with any other tag does nothing.
        Object tag = v.getTag();
        if ("cancel".equals(tag)) {
            dismiss();
        } else if ("submit".equals(tag)) {
            if (listener != null) {
                // The listener receives the picker's current type before the popup is dismissed.
                listener.onSelected(picker.getSelectedType());
            }
            dismiss();
        }
    }

    public void setPickerValue(DiabetesType value) {
        picker.setSelectedType(value);
        // Refreshes the popup after the new value is set.
        update();
    }

    @Override
    public void setSelectedIndex(int index) {
        picker.setSelectedIndex(index);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.include_diabetespicker;
    }

    public void setOnDiabetesSelectListener(OnDiabetesSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDiabetesSelectListener {
        void onSelected(DiabetesType type);
    }

}
