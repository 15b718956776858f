/*
 * Provides the phone-entry step of registration: a country code button, a number field, a terms
 * text and links to login and a support chat. Register passes the entered number to a length
 * check, then to a server check that the number is free, and then asks for a verification code.
 * When the code is sent, the flow opens RegisterCodeAndPasswordFragment. A number already in use
 * brings up a dialog that can open LoginFragment with the number filled in. Optional arguments
 * fill in the country code and number, and a text watcher makes the register button clickable only
 * while the trimmed input is not empty.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LinkTextHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.NationalUtils;
import com.solrinia.heartsquare.util.UserInfoUtils;
import com.solrinia.heartsquare.util.VerifyUtils;

/**
 * 注册界面.
 */
public class RegisterFragment extends BaseTitleFragment implements TextWatcher, View.OnClickListener, LinkTextHelper.OnUrlClickListener {

    private EditText phoneInput;
    private TextView nationalButton;
    private TextView nextTips;
    private TextView registerButton;
    /**
     * Starts as FROM_REGISTER and is not reassigned in this class, so the checks on from below
     * take their register branches.
     */
    private LoginSource from = LoginSource.FROM_REGISTER;
    private TextView loginButton;

    private String national;
    private String phone;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * Both values are stored as arguments; onCreate reads them with empty-string defaults.
     */
    public static RegisterFragment createWithPhone(String national, String phone) {
        RegisterFragment fragment = RegisterFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putString("national", national);
        bundle.putString("phone", phone);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Fragments built with newInstance() have no arguments, so national and phone stay null.
        if (null != args) {
            national = args.getString("national", "");
            phone = args.getString("phone", "");
        }
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        registerButton = (TextView) view.findViewById(R.id.tv_register);
        phoneInput = (EditText) view.findViewById(R.id.et_cellnum);
        nationalButton = (TextView) view.findViewById(R.id.tv_national);
        nextTips = (TextView) view.findViewById(R.id.tv_next_tips);
        loginButton = (TextView) view.findViewById(R.id.tv_login);
        view.findViewById(R.id.tv_service).setOnClickListener(this);

        registerButton.setOnClickListener(this);
        nationalButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The watcher is added before the number is filled in below, so setting a number here also
        // runs afterTextChanged and enables the button.
        phoneInput.addTextChangedListener(this);

        // The default code is set first so that a code from the arguments can replace it.
        NationalUtils.setDefaultCountryCode(nationalButton);

        nextTips.setText(Html.fromHtml(getString(R.string.tips_of_tos_when_click_register)));
        // LinkTextHelper sends clicks on links inside the HTML terms text to onUrlClick.
        new LinkTextHelper(nextTips, true).setOnUrlClickListener(this);
        ViewUtils.setHighlightColor(nextTips, 0);

        // The fields are filled in only when CommonUtils.anyEmpty reports that neither value is
        // empty.
        if (!CommonUtils.anyEmpty(national, phone)) {
            nationalButton.setText(NationalUtils.withPlusPrefix(national));

            phoneInput.setText(phone);
            // Places the cursor after the filled-in number.
            phoneInput.setSelection(phoneInput.getText().length());
        }

    }

    /**
     * 手机号提交.
     */
    private void submitPhone() {
        String entireCode = NationalUtils.getCountryCodeText(nationalButton);
        String fullNumber = phoneInput.getText().toString();

        // An invalid length goes to validatePhoneLength, which shows a dialog for the codes it
        // knows.
        if (NationalUtils.isPhoneLengthValid(entireCode, fullNumber)) {
            CommonUtils.hideKeyboard(getActivity(), phoneInput);

            // The joined number is used only for the log line; the request gets the code and
            // number separately.
            String phone = entireCode + fullNumber;
            Logger.d("RegisterFragment", "entireCode , " + phone);

            // No reason is given at this step, so null travels on to the next page.
            checkRegisterPhone(entireCode, fullNumber, null);
        } else {
            validatePhoneLength(entireCode, fullNumber);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result with RESULT_OK and request code 10093; the chosen country text in extra
        // "data" is shown on the button unchanged.
        if (getActivity() != null && resultCode == Activity.RESULT_OK && requestCode == 10093) {
            String country = data.getStringExtra("data");
            nationalButton.setText(country);
        }
    }

    /**
     * 验证手机号规则.
     *
     * @param entireCode 区号
     * @param fullNumber 号码
     * @return 验证
     */
    private boolean validatePhoneLength(String entireCode, String fullNumber) {
        // Only three codes have a rule: 86 needs 11 characters, 886 needs 9 and 1 needs 10, and
        // any other code passes without a dialog; for example, "86" with "1380013800" (10
        // characters) shows the first tips dialog and returns false.
        switch (entireCode) {
            case "86":
                if (fullNumber.length() != 11) {
                    DialogUtils.showOkDialog(getActivity(), R.string.invalid_number,
                            R.string.please_input_invalid_cellnum_tips, R.string.ok);
                    return false;
                }

                break;

            case "886":
                if (fullNumber.length() != 9) {
                    DialogUtils.showOkDialog(getActivity(), R.string.invalid_number,
                            R.string.please_input_invalid_cellnum_tips3, R.string.ok);
                    return false;
                }
                break;
            case "1":
                if (fullNumber.length() != 10) {
                    DialogUtils.showOkDialog(getActivity(), R.string.invalid_number,
                            R.string.please_input_invalid_cellnum_tips2, R.string.ok);
                    return false;
                }
                break;
        }

        return true;
    }

    /**
     * 注册时候检测手机号.
     *
     * @param nationalCode 区号
     * @param fullNumber 号码
     * @param reason 原因
     */
    private void checkRegisterPhone(final String nationalCode, final String fullNumber, String reason) {
        // Only the register flow continues, and null is passed in place of reason.
        if (VerifyUtils.isRegister(from)) {
            requestRegisterCode(nationalCode, fullNumber, null);
        }
    }


    /**
     * 发起注册检测.
     *
     * @param nationalCode 区号
     * @param fullNumber 号码
     * @param reason 原因
     */
    private void requestRegisterCode(final String nationalCode, final String fullNumber, final String reason) {
        if (from == LoginSource.FROM_REGISTER) {
            AnalyticsHelper.onEvent(getActivity(), "Register_mobille_submit");
        }

        // No loading dialog is shown for this check; sendCode shows one when the number is free.
        ApiRequests.putMobileValidation(nationalCode, fullNumber)
                .execute(null, null, new ResultCallback<String>() {
                    @Override
                    public void onResult(int code, String data, Object requestFlag) {
                        onRegisterCheckResult(code, data, nationalCode, fullNumber, reason);
                    }
                });
    }

    /**
     * 验证手机号结果.
     *
     * @param code 返回码
     * @param data 数据
     * @param nationalCode 区号
     * @param fullNumber 号码
     * @param reason 原因
     */
    private void onRegisterCheckResult(int code, String data, final String nationalCode, final String fullNumber, String reason) {
        // Results that arrive after the fragment is detached are dropped before any dialog is
        // shown.
        if (!isAdded()) {
            return;
        }

        if (code == 200) {
            // status 0 means the number is free; any other value means it is already registered.
            int status = JsonUtils.getInt(data, "status");
            if (status == 0) { // 0: 号码可用
                if (VerifyUtils.isRegister(from)) {
                    sendCode(nationalCode, fullNumber, reason);
                } else {
                    // 发送验证码
                    sendCode(nationalCode, fullNumber, reason);
                }
            } else {
                LoadingDialogUtils.dismissLoading();
                // In the register flow, the in-use dialog offers sign-in with this number; other
                // flows get a plain OK dialog.
                if (from == LoginSource.FROM_REGISTER) {
                    showPhoneInUseDialog(nationalCode, fullNumber);
                } else {
                    DialogUtils.showOkDialog(getActivity(), R.string.cellnum_in_use_title,
                            R.string.cellnum_in_use_tips, R.string.ok);

                }
            }

        } else {
            LoadingDialogUtils.dismissLoading();
            ErrorHelper.showError(code, data);
        }
    }

    /**
     * 发送验证码.
     *
     * @param nationalCode 区号
     * @param fullNumber 号码
     * @param reason 原因
     */
    private void sendCode(final String nationalCode, final String fullNumber, final String reason) {
        // Dismissed in onSendCodeResult once the send result comes back.
        LoadingDialogUtils.showLoading(getActivity(), R.string.sending);

        if (from == LoginSource.FROM_RESET_PASSWORD) {
            AnalyticsHelper.onEvent(getActivity(), "Number_Confirm");
        }

        // VerifyUtils picks the send request based on from.
        VerifyUtils.sendVerificationCode(from, nationalCode, fullNumber, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String data, Object requestFlag) {
                onSendCodeResult(nationalCode, fullNumber, reason, code, data);
            }
        });
    }


    /**
     * 显示电话号码被使用.
     *
     * @param nationalCode 区号
     * @param fullNumber 号码
     */
    private void showPhoneInUseDialog(final String nationalCode, final String fullNumber) {
        DialogUtils.showDialogRes(getActivity(), R.string.cellnum_in_use_title,
                R.string.cellnum_in_use_message, R.string.sign_in, R.string.cancel, true,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositive() {
                        // The entered code and number are passed so the login page opens filled
                        // in.
                        login(true, nationalCode, fullNumber);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * 登录.
     *
     * @param hasPhone 是否有手机号
     * @param args 参数
     */
    private void login(boolean hasPhone, String... args) {
        // With hasPhone true, args must hold the area code at index 0 and the number at index 1.
        AnalyticsHelper.onEvent(getActivity(), "Login");

        if (hasPhone) {
            String areaCode = args[0];
            String phone = args[1];
            delegate.startFragment(LoginFragment.newInstance(areaCode, phone));
        } else {
            // Without a number, a plain LoginFragment is started with the tag "tag_login".
            delegate.startFragment(LoginFragment.newInstance(), true, "tag_login", false);
        }
    }

    /**
     * 发送验证码结果.
     *
     * @param nationalCode 区号
     * @param fullNumber 号码
     * @param reason 原因
     * @param code 返回码
     * @param data 数据
     */
    private void onSendCodeResult(final String nationalCode, final String fullNumber, final String reason, int code, String data) {
        // Results that arrive while isAdded() is false are dropped before loading is dismissed.
        if (!isAdded()) {
            return;
        }

        LoadingDialogUtils.dismissLoading();
        if (code == 200) {
            goToNextStep(nationalCode, fullNumber, reason);

        } else {
            if (from == LoginSource.FROM_RESET_PASSWORD) {
                // In the reset-password flow, error code 30004 shows the number-not-exist dialog,
                // and any other code goes to ErrorHelper.
                int errorCode = ErrorHelper.getErrorCode(code, data);
                if (errorCode == 30004)
                    showNumberNotExist();
                else
                    ErrorHelper.showErrorCode(errorCode);
            } else {
                ErrorHelper.showError(code, data);
            }
        }
    }

    private void showNumberNotExist() {
        DialogUtils.showOkDialog(getActivity(), R.string.number_not_exist,
                R.string.number_not_exist_not_register_tips, R.string.ok);
    }


    /**
     * 跳转下一步界面.
     *
     * @param nationalCode 区号
     * @param entireNumber 号码
     * @param reason 原因
     */
    private void goToNextStep(String nationalCode, String entireNumber, String reason) {
        if (from == LoginSource.FROM_REGISTER) {
            AnalyticsHelper.onEvent(getActivity(), "Register_NumberNextSucceed");
        }

        // The code, number, reason and from are passed on so the next page can verify the code.
        delegate.startFragment(RegisterCodeAndPasswordFragment.newInstance(nationalCode, entireNumber, reason, from));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public boolean onUrlClick(String url, String text) {
        // An analytics event is logged only when the link text matches the terms or privacy
        // string; every link then opens in WebPageFragment.
        if (TextUtils.equals(text, getString(R.string.user_agree))) {
            AnalyticsHelper.onEvent(getActivity(), "Terms_of_Use");
        } else if (TextUtils.equals(text, getString(R.string.user_privacy))) {
            AnalyticsHelper.onEvent(getActivity(), "Privacy_Policy");
        }

        delegate.startFragment(WebPageFragment.newInstance(url, text));
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_national:
                // The chosen country comes back through onActivityResult.
                MoreSelectActivity.startFragmentEight(getActivity());
                break;
            case R.id.tv_register:
                submitPhone();
                break;

            case R.id.tv_login:

                // Opens login directly, without the Login event that login() logs.
                delegate.startFragment(LoginFragment.newInstance());
                break;

            case R.id.tv_service:
                // Starts the support chat under the current user name from UserInfoUtils.
                String userName = UserInfoUtils.getUserName();
                Logger.d("RegisterFragment", "userName -- >" + userName);
                CustomChatActivity.start(userName, getActivity());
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
        // Trimming means input that is only spaces counts as empty, so the button becomes
        // unclickable and takes the translucent color.
        String content = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            registerButton.setClickable(false);
            registerButton.setTextColor(getResources().getColor(R.color.text_color_translucence_white));
        } else {
            registerButton.setTextColor(getResources().getColor(R.color.white));
            registerButton.setClickable(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // In the register flow, back is always consumed. getActivity().finish() runs only when shouldExit()
        // returns true; other flows defer to super.
        if (from == LoginSource.FROM_REGISTER) {
            // The fully qualified name separates the core DialogUtils from the app's own
            // DialogUtils, which is imported under the same simple name.
            if (com.solrinia.core.util.DialogUtils.shouldExit()) {
                getActivity().finish();
            }
            handled = true;
        } else {
            handled = super.onBackPressed();
        }

        return handled;
    }
}
