package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.view.View;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;

/**
 * The second settings page: change the phone number or the password, units, the version page, and log
 * out (after a confirmation; login opens once the session has ended).
 */
public class SecondarySettingsFragment extends BaseTitleFragment implements View.OnClickListener,
        UserManager.UserCallback {

    public static BaseFragment newInstance() {
        return new SecondarySettingsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_secondary_pages;
    }

    @Override
    protected String getPageName() {
        return "SecondarySettingsFragment";
    }

    @Override
    protected void setupTitleBar() {
        setLeftItem(R.drawable.back, "", -1);
        setTitleResource(R.string.action_settings, -1);
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        v.findViewById(R.id.ll_change_phone).setOnClickListener(this);
        v.findViewById(R.id.ll_change_password).setOnClickListener(this);
        v.findViewById(R.id.ll_unit).setOnClickListener(this);
        v.findViewById(R.id.ll_version).setOnClickListener(this);
        v.findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        int id = v.getId();
        if (id == R.id.ll_change_phone) {
            MoreSelectActivity.startPhoneReset(activity);
        } else if (id == R.id.ll_change_password) {
            MoreSelectActivity.startFragmentSeven(activity);
        } else if (id == R.id.ll_unit) {
            MoreSelectActivity.startFragmentTwo(activity);
        } else if (id == R.id.ll_version) {
            MoreSelectActivity.startFragmentThirteen(activity);
        } else if (id == R.id.tv_logout) {
            DialogUtils.showConfirmDialog(activity, R.string.sure_logout, true, new DialogUtils.DialogCallback() {
                @Override
                public void onPositive() {
                    LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
                    UserManager.getInstance().refreshSession(getActivity(), SecondarySettingsFragment.this);
                }

                @Override
                public void onNegative() {
                }
            });
        }
    }

    @Override
    public void onResult(int statusCode, ErrorResponse result) {
    }

    @Override
    public void onCode(int statusCode) {
        LoadingDialogUtils.dismissLoading();
        if (statusCode == 200) {
            LoginActivity.launch(LoginSource.FROM_REGISTER);
            getActivity().finish();
        }
    }
}
