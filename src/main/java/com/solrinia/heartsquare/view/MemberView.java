/*
 * Shows an activation code and its formatted time in a layout that must contain member_time,
 * member_name and member_code children, looked up lazily on the first bindCode call rather than in
 * the constructors.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.ActivateCode;
import com.solrinia.heartsquare.util.TextFormatUtil;

public class MemberView extends LinearLayout {
    private TextView nameView;
    private TextView timeView;
    private TextView codeView;

    public MemberView(Context context) {
        this(context, null);
    }

    public MemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.member_time);
        nameView = (TextView) findViewById(R.id.member_name);
        codeView = (TextView) findViewById(R.id.member_code);
    }

    public void bindCode(ActivateCode code) {
        if (code != null) {
            // timeView doubles as the initialized flag, so the lookup runs once; a null code
            // leaves the views unchanged.
            if (timeView == null) {
                initViews();
            }
            timeView.setText(TextFormatUtil.formatTime(code.getTime()));
            codeView.setText(code.getCode());
        }
    }
}
