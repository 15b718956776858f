package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;

/**
 * Edits one text setting of the user, chosen by its label. With NAME_LABEL it is the nickname;
 * the saved user replaces the one in UserManager and the screen closes.
 */
public class EditTextSettingsFragment extends BaseTitleFragment implements View.OnClickListener {

    public static final String NAME_LABEL = "full_name";

    private EditText textInput;

    private String label;

    public static BaseFragment newInstance(String label) {
        EditTextSettingsFragment fragment = new EditTextSettingsFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_edittext;
    }

    @Override
    protected String getPageName() {
        return "EditTextSettingsFragment";
    }

    @Override
    protected void setupTitleBar() {
        setLeftItem(R.drawable.back, "", -1);
        setTitleResource(R.string.text_user_name, -1);
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        label = getArguments().getString("label");
        textInput = (EditText) v.findViewById(R.id.et_content);
        v.findViewById(R.id.tv_submit).setOnClickListener(this);
        if (NAME_LABEL.equals(label)) {
            textInput.setText(UserManager.getInstance().getUser().getFullName());
        }
    }

    @Override
    public void onClick(View v) {
        String text = textInput.getText().toString().trim();
        if (!NAME_LABEL.equals(label) || TextUtils.isEmpty(text)) {
            return;
        }
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putFullName(text).execute(UserInfo.class, null, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(int code, UserInfo user, Object tag) {
                LoadingDialogUtils.dismissLoading();
                if (code == 200) {
                    UserManager.getInstance().setUser(user);
                    ToastUtils.show(R.string.modify_success);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ErrorHelper.showError(code, user);
                }
            }
        });
    }
}
