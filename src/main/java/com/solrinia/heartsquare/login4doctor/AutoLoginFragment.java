/*
 * Confirmation screen for a logged-in user. Agree posts a ticket request, and Cancel reports code
 * 2. Either way the outcome goes to the host activity through AutoLoginCallback, which forwards it
 * to the companion app. The title shows the passed message, or a default string when it is empty.
 */
package com.solrinia.heartsquare.login4doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.util.LoadingDialogUtils;

import java.net.HttpURLConnection;

public class AutoLoginFragment extends BaseTitleFragment implements View.OnClickListener {

    private String loginMessage;

    public static AutoLoginFragment newInstance(String loginMessage) {
        AutoLoginFragment fragment = new AutoLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_msg", loginMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty string, which makes setupTitleBar fall back to the
        // default title resource.
        loginMessage = getArguments().getString("extra_msg", "");
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        if(!TextUtils.isEmpty(loginMessage)) {
            setTitleText(loginMessage, -1);
        } else {
            setTitleResource(R.string.auto_login, -1);
        }
        setLeftItem(R.drawable.back, null, 0);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        view.findViewById(R.id.tv_agree).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * The host activity must implement AutoLoginCallback, or this cast throws ClassCastException.
     * AutoLoginActivity does implement it.
     */
    private AutoLoginCallback getCallback() {
        return (AutoLoginCallback) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                performLogin();
                break;
            case R.id.tv_cancel:
                // Code 2 is the same code AutoLoginActivity sends when it is destroyed without a
                // result.
                getCallback().onLoginResult(2, null);
                break;

        }
    }

    private void performLogin() {
        LoadingDialogUtils.showLoading(getActivity(), R.string.logining, false, false);
        // The request runs asynchronously, and the loading dialog stays up until onResult arrives.
        ApiRequests.postTicket().execute(AutoLoginResponse.class, null, new ResultCallback<AutoLoginResponse>() {
            @Override
            public void onResult(int code, AutoLoginResponse httpResponse, Object userInfo) {
                // HTTP 200 maps to code 1 and any other status to code 3. For example, a 500 with
                // a body still passes that body's ticket, while a null response passes a null
                // ticket. The callback finishes the activity before the dialog is dismissed.
                getCallback().onLoginResult(code == HttpURLConnection.HTTP_OK ? 1
                        : 3, httpResponse != null ? httpResponse.getTicket() : null);
                LoadingDialogUtils.dismissLoading();
            }
        });
    }
}
