package com.solrinia.heartsquare.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;

/**
 * Changes the password: the old one and the new one. The screen closes once the server accepts.
 */
public class ChangePasswordFragment extends BaseTitleFragment implements View.OnClickListener {

    private EditText oldPasswordInput;

    private EditText newPasswordInput;

    public static BaseFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected String getPageName() {
        return "ChangePasswordFragment";
    }

    @Override
    protected void setupTitleBar() {
        setLeftItem(R.drawable.back, "", -1);
        setTitleResource(R.string.change_password, -1);
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        oldPasswordInput = (EditText) v.findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) v.findViewById(R.id.et_new_password);
        v.findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            ToastUtils.show(R.string.change_password_tips);
            return;
        }
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putChangePassword(oldPassword, newPassword).execute(ErrorResponse.class, null,
                new ResultCallback<ErrorResponse>() {
                    @Override
                    public void onResult(int code, ErrorResponse result, Object tag) {
                        LoadingDialogUtils.dismissLoading();
                        if (code == 200) {
                            ToastUtils.show(R.string.modify_success);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            ErrorHelper.showError(code, result);
                        }
                    }
                });
    }
}
