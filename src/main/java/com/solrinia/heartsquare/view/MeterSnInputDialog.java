/*
 * Asks for a meter serial number in an edit dialog that is 70% of the screen wide and uses a
 * bottom animation. The TextWatcher callbacks make submit clickable only while the field holds
 * text. Showing the dialog toggles the keyboard and dismissing hides it. Either button dismisses
 * the dialog, and submit passes the trimmed input to the SelectionListener.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.util.CommonUtils;

/**
 * 血糖仪Sn输入框
 */
public class MeterSnInputDialog extends BaseDialog implements TextWatcher, View.OnClickListener {

    private EditText inputField;
    private SelectionListener<String> callback;
    private TextView submitText;

    public MeterSnInputDialog(Context context, SelectionListener<String> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        inputField = (EditText) contentView.findViewById(R.id.et_meter_sn);
        inputField.addTextChangedListener(this);
        submitText = (TextView) contentView.findViewById(R.id.tv_submit);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        submitText.setOnClickListener(this);
        // Submit stays unclickable until afterTextChanged sees non-empty text.
        submitText.setClickable(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_edit;
    }

    @Override
    protected int[] getWindowSize() {
        return new int[]{(int) (ContextUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void show() {
        // The keyboard is toggled before the dialog window is shown.
        CommonUtils.toggleKeyboard(context);
        super.show();
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.AnimBottom;
    }

    @Override
    public void dismiss() {
        CommonUtils.hideKeyboard(context, inputField);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.tv_submit:
                if (callback != null) {
                    // Because of trimming, a field holding only spaces is passed on as an empty
                    // string, even though that text made the button clickable.
                    callback.onSelected(inputField.getText().toString()
                            .trim());
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace counts as text here, so a single space makes submit clickable.
        submitText.setClickable(!TextUtils.isEmpty(s.toString()));
    }
}
