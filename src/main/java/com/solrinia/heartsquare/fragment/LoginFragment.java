/*
 * Handles sign-in with phone and password. submitLogin checks the phone length, shows a blocking
 * loading dialog and hands the credentials to UserManager, with this fragment as the callback. On
 * success, onResult fetches the user's device info: a non-empty device id becomes the access
 * token, while an empty one first triggers an order data load. Both paths end in onLoginSucceeded,
 * which opens the home screen and logs in through EaseManager. Failures go to handleLoginError,
 * where three server codes get their own dialogs and the rest a generic error.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.helpdesk.callback.Callback;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.EaseManager;
import com.solrinia.heartsquare.entity.DeviceInfo;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.NationalUtils;
import com.solrinia.heartsquare.util.TextColorSwitcher;
import com.solrinia.heartsquare.util.UserManager;

public class LoginFragment extends BaseTitleFragment implements View.OnClickListener, UserManager.UserCallback {
    private TextView submitView;
    private TextView countryView;
    private EditText passwordInput;
    private EditText phoneInput;
    private TextView forgetView;
    private TextView tipsView;

    /**
     * Country code and phone are set from the arguments first and overwritten from the inputs on
     * every submit; showNumberNotExist passes them on to registration.
     */
    private String nationalCode;
    private String phoneNumber;

    @Override
    protected String getPageName() {
        return "LoginFragment";
    }

    public static LoginFragment newInstance(String national, String phone) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("national", national);
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Keys are read only when present, so a fragment made with the no-argument newInstance
            // keeps both fields null.
            if (args.containsKey("national")) {
                nationalCode = args.getString("national");
            }
            if (args.containsKey("phone")) {
                phoneNumber = args.getString("phone");
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.sign_in, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        countryView = (TextView) view.findViewById(R.id.tv_national);
        passwordInput = (EditText) view.findViewById(R.id.et_password);
        phoneInput = (EditText) view.findViewById(R.id.et_cellnum);

        submitView = (TextView) view.findViewById(R.id.tv_submit);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);

        forgetView = (TextView) view.findViewById(R.id.tv_forget_pwd);
        forgetView.setText(Html.fromHtml(getString(R.string.forget_password)));

        tipsView.setText(getString(R.string.login_account_tips, getString(R.string.cell_phone_number)));

        submitView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        // The default country code is set before fillSavedAccount, which replaces it only when
        // saved values exist.
        NationalUtils.setDefaultCountryCode(countryView);

        // The switcher is created only for its effect on submitView and the two inputs; no
        // reference is kept.
        new TextColorSwitcher(submitView, phoneInput, passwordInput);

        fillSavedAccount();

    }

    private void fillSavedAccount() {
        phoneInput.requestFocus();
        // Prefills only when CommonUtils.anyEmpty reports neither value empty; the code gets a
        // plus prefix before display, and the cursor is placed after the phone number.
        if (!CommonUtils.anyEmpty(new String[]{nationalCode, phoneNumber})) {
            nationalCode = NationalUtils.withPlusPrefix(nationalCode);
            countryView.setText(nationalCode);
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneInput.getText().length());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    private void submitLogin() {
        nationalCode = NationalUtils.getCountryCodeText(countryView);
        phoneNumber = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();

        // An invalid length shows a dialog and sends no request.
        if (NationalUtils.isPhoneLengthValid(nationalCode, phoneNumber)) {
            CommonUtils.hideKeyboard(getActivity(), phoneInput);
            // This dialog is dismissed by handleLoginError, by handleSessionToken on a non-empty
            // token, or by onLoginSucceeded.
            LoadingDialogUtils.showLoading(getActivity(), R.string.logining, false, false);
            // The result comes back through onResult below.
            UserManager.getInstance().login(getActivity(), nationalCode, phoneNumber, password, this);
        } else {
            DialogUtils.showOkDialog(getActivity(), R.string.invalid_number, R.string.invalid_cellnum_tips, R.string.ok);
        }
    }

    private void handleSessionToken(String sessionToken) {
        // A non-empty device id is stored as the access token and login finishes at once; an empty
        // one first loads the order data.
        if (!TextUtils.isEmpty(sessionToken)) {
            LoadingDialogUtils.dismissLoading();
            UserManager.getInstance().updateAccessToken(sessionToken);
            onLoginDone();
        } else {
            fetchUserInfo();
        }
    }

    protected void handleLoginError(int status, ErrorResponse error, String message) {
        LoadingDialogUtils.dismissLoading();
        // An error body is checked for known codes first; when there is no body, the plain message
        // is shown.
        if (error != null) {
            if (handleErrorCode(error.getCode())) {
                // Handled codes return here and leave the saved tokens as they are; only the
                // generic error paths below clear them.
                return;
            }
            ErrorHelper.showError(status, error);
        } else {
            ErrorHelper.showError(status, message);
        }
        // Overwrites the stored tokens with empty strings and 0L after a generic error has been
        // shown.
        UserManager.getInstance().saveTokens("", "", 0L);
    }

    protected void onLoginSucceeded(boolean enabled) {
        // Also reached on the token path, where handleSessionToken has already dismissed the
        // dialog.
        LoadingDialogUtils.dismissLoading();
        openHome();
        // The EaseManager login starts after the home screen opens, with no callback.
        EaseManager.getInstance().login((Callback) null);
    }

    private void onLoginDone() {
        onLoginSucceeded(true);
    }

    private void fetchUserInfo() {
        ValueCaches.getOrderData().load(new ResultCallback<OrderData>() {
            @Override
            public void onResult(int status, OrderData data, Object extra) {
                // Only a 200 marks the user initialized, but login completes whatever the status.
                if (status == 200) {
                    UserManager.getInstance().setInitialized(true);
                }
                onLoginDone();
            }
        }, null);
    }



    private void openHome() {
        // Reuses the intent that launched this activity, so its extras travel to HomeActivity; the
        // current activity is then finished.
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity(), HomeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the screen pauses, so it does not stay over the next screen.
        CommonUtils.hideKeyboard(getActivity(), submitView);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                AnalyticsHelper.onEvent(getActivity(), "Login_ForgotPassword");
                delegate.startFragment(RegisterPhoneFragment.newInstance(LoginSource.FROM_RESET_PASSWORD));
                break;
            case R.id.tv_national:
                // The chosen country comes back through onActivityResult.
                MoreSelectActivity.startFragmentEight(getActivity());
                break;
            case R.id.tv_submit:
                CommonUtils.hideKeyboard(getActivity(), passwordInput);
                submitLogin();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // country code chosen in MoreSelectActivity
        if(getActivity() != null &&  resultCode == Activity.RESULT_OK && requestCode == 10093){
            // Shows the returned country string as it is; submitLogin reads the code back from
            // this view.
            String countryString = data.getStringExtra("data");
            countryView.setText(countryString);
        }
    }

    private void showNumberNotExist() {
        DialogUtils.showDialogRes(getActivity(), R.string.number_not_exist, R.string.number_not_exist_tips,
                R.string.register_lower, R.string.cancel, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositive() {
                        // Registration starts with the code and phone of the failed attempt, as
                        // set in submitLogin.
                        delegate.startFragment(RegisterFragment.createWithPhone(nationalCode, phoneNumber));
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    private boolean handleErrorCode(int statusCode) {
        // Returns true when a dedicated dialog was shown for the code, which makes
        // handleLoginError skip the generic error and the token reset.
        boolean handled = false;
        switch (statusCode) {
            case 20005:
                DialogUtils.showOkDialog(getActivity(), R.string.password_wrong, R.string.password_wrong_tips, R.string.ok);
                handled = true;
                break;
            case 30004:
                showNumberNotExist();
                handled = true;
                break;
            case 10009:
                // client version too old: offer to open the download page
                DialogUtils.showDialogRes(getActivity(), R.string.synchronize,
                        R.string.please_updateto_new_version, R.string.update, R.string.cancel, new DialogUtils.DialogCallback() {
                            @Override
                            public void onPositive() {
                                // Opens the download page in whatever app handles a view intent
                                // for the link.
                                Uri uri = Uri.parse("https://www.app-download.example/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setData(uri);
                                getActivity().startActivity(intent);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public void onResult(int status, ErrorResponse error) {
        // Any non-200 status ends the attempt with the error body; a 200 still needs the device
        // lookup before login completes.
        if (status != 200) {
            handleLoginError(status, error, null);
        } else {
            ApiRequests.getUserDevice().execute(DeviceInfo.class, null, new ResultCallback<DeviceInfo>() {
                @Override
                public void onResult(int status, DeviceInfo deviceInfo, Object extra) {
                    if (status == 200) {
                        handleSessionToken(deviceInfo.getDevId());
                    } else {
                        // The device response is passed as the error body, which the language
                        // allows only because DeviceInfo is assignable to ErrorResponse.
                        handleLoginError(status, deviceInfo, null);
                    }
                }
            });
        }
    }

    @Override
    public void onCode(int code) {

    }
}
