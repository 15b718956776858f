/*
 * Adds nothing to its parent dialog except the layout it inflates and three clickable views
 * (share, open, close), which all report to the click handler inherited from the parent dialog.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.View;

import com.solrinia.heartsquare.R;

public class CongratulateHasTestDialog extends CongratulateDialog {

    public CongratulateHasTestDialog(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        contentView.findViewById(R.id.tv_shareBlood).setOnClickListener(this);
        contentView.findViewById(R.id.tv_openVip).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_congratulate_has_test_dialog;
    }

}
