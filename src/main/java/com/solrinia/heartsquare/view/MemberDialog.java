/*
 * Membership dialog that shows a congratulate-upgrade layout for type 0 or a renew layout for type
 * 1; its renew and learn-more buttons open MoreSelectActivity, and every wired click closes the
 * dialog.
 */
package com.solrinia.heartsquare.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;

public class MemberDialog extends BaseDialog implements View.OnClickListener {

    private int layoutType = 0;

    public MemberDialog(Context context, int type) {
        super(context);
        setLayoutType(type);
    }

    /**
     * Repeats the base initContent steps once the type is known; each call inflates a fresh view
     * and reapplies window settings, so a later switch replaces the whole content.
     */
    public void setLayoutType(int type) {
        this.layoutType = type;
        contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        onContentViewCreated(contentView);
        setContentView(contentView);
        applyWindowSettings();
    }

    /**
     * Left empty so the base constructor does not inflate before layoutType is set.
     */
    @Override
    protected void initContent() {
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public int getLayoutResId() {

        if (layoutType == 0) {
            return R.layout.view_congratulate_upgrade_member;
        } else if (layoutType == 1) {
            return R.layout.view_renew_member_dialog;
        } else {
            return R.layout.view_congratulate_upgrade_member;
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        if (layoutType == 0) {
            contentView.findViewById(R.id.tv_Iknow).setOnClickListener(this);
            contentView.findViewById(R.id.tv_know_about_member).setOnClickListener(this);
        }

        if (layoutType == 1) {
            contentView.findViewById(R.id.tv_renew).setOnClickListener(this);
            contentView.findViewById(R.id.tv_close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_renew:
            case R.id.tv_know_about_member:
                // The context is cast here, so this dialog has to be built with an Activity.
                MoreSelectActivity.startFragmentFourteen((Activity) context);
                break;
            default:
                break;
        }
        dismiss();
    }
}
