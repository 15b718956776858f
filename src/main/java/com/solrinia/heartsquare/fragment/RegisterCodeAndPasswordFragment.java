/*
 * Runs the second step of an SMS verification flow. The user types a verification code, or has one
 * filled in from an incoming SMS, and also a password when registering. fromType, restored from
 * the arguments, chooses the flow: submit checks the input, verifyCode asks the server to validate
 * the code, and handleVerifyResult then registers and logs in, opens the password-reset page, or
 * sends a second phone-code request. A 60-second CountDownTimer keeps the resend links locked, and
 * a successful resend restarts it through a delayed post of this fragment, as a Runnable, on a
 * shared Handler.
 */
package com.solrinia.heartsquare.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.helpdesk.callback.Callback;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.ease.EaseManager;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.SmsReceiverManager;
import com.solrinia.heartsquare.util.UserInfoUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.VerifyUtils;
import com.solrinia.heartsquare.util.ViewUtil;

/**
 * Serves as its own TextWatcher for both inputs, click listener for the buttons, UserManager login
 * callback and the Runnable posted after a resend.
 */
public class RegisterCodeAndPasswordFragment extends BaseTitleFragment implements TextWatcher,
        View.OnClickListener, UserManager.UserCallback, Runnable {

    private TextView confirmButton, tipsView, notReceiveView, resendView, closeView;
    private EditText codeEditText, passwordEditText;

    private CheckedTextView seePasswordView;
    /**
     * Values from the "national" and "phone" arguments; they go with every server request here and
     * are formatted into the tips text.
     */
    private String nationalCode;
    private String phone;
    /**
     * Trimmed password captured by submit; handleVerifyResult later passes this stored value to
     * registerAccount.
     */
    private String password;
    /**
     * Chooses password validation, analytics events, the SMS type and the branch taken after a
     * correct code.
     */
    private LoginSource fromType;
    /**
     * Both strings are loaded in onInitView and read by the timer callbacks, so startCountDown
     * must not run before onInitView.
     */
    private String countDownFormat;
    private Spanned notReceivedText;
    private SmsReceiverManager smsReceiver;
    private CountDownTimer countDownTimer;
    /**
     * Set only when the arguments carry "isfromMatching", which newInstance does not add; when
     * true, goBack replaces the page with RegisterFragment instead of popping.
     */
    private boolean fromMatching;
    private String name;
    private LinearLayout passwordLayout;

    public static RegisterCodeAndPasswordFragment newInstance(String national, String phone,String name,
                                                              LoginSource from) {
        // Stores the source as its ordinal, which onCreate maps back to the enum; from must not be
        // null.
        RegisterCodeAndPasswordFragment fragment = new RegisterCodeAndPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("national", national);
        bundle.putString("phone", phone);
        bundle.putString("name", name);
        bundle.putInt("from", from.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; without them getArguments() returns null and the
        // lookups below would throw.
        Bundle bundle = getArguments();
        if (bundle.containsKey("national")) {
            nationalCode = bundle.getString("national");
        }
        if (bundle.containsKey("phone")) {
            phone = bundle.getString("phone");
        }
        if (bundle.containsKey("from")) {
            // The ordinal maps back through values(), so this holds only while LoginSource keeps
            // the same constant order.
            fromType = LoginSource.values()[bundle.getInt("from")];
        }
        if (bundle.containsKey("name")) {
            name = bundle.getString("name");
        }
        if (bundle.containsKey("isfromMatching")) {
            fromMatching = bundle.getBoolean("isfromMatching");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The SMS listener is created once here and unregistered in onDestroy.
        startSmsListener();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_code_password;
    }

    @Override
    protected String getPageName() {
        return "RegisterCodeAndPasswordFragment";
    }

    @Override
    protected boolean hasTitleBar() {
        // Returns submitEnabled, which onInitView clears for the registration flow.
        return submitEnabled;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.confirmation_code, -1);
        setActionItem(R.drawable.back, "", -1);
    }

    private void startCountDown() {

        // The timer is built once and reused, so later calls from run() restart the same 60-second
        // countdown, which ticks every second.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                // One span object per timer, applied to each new tick text.
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_timer_color));

                @Override
                public void onTick(long millisUntilFinished) {
                    // Every tick keeps both resend links unclickable until onFinish.
                    notReceiveView.setClickable(false);
                    resendView.setClickable(false);
                    // Seconds come from integer division: 42500 ms left shows 42.
                    notReceiveView.setText(String.format(countDownFormat, millisUntilFinished / 1000));
                    String text = String.format(getActivity().getString(R.string.text_counttimer_resend), millisUntilFinished / 1000);
                    // The timer color covers the text from its start up to the first seconds unit
                    // character; the rest keeps its default color.
                    int endIndex = text.indexOf("秒");
                    SpannableString spannableText = new SpannableString(text);
                    spannableText.setSpan(span, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    resendView.setText(spannableText);
                }

                @Override
                public void onFinish() {
                    // Re-enables both links and restores their normal text once the 60 seconds are
                    // over.
                    notReceiveView.setClickable(true);
                    resendView.setClickable(true);
                    resendView.setText(getActivity().getString(R.string.text_resend_code));
                    resendView.setTextColor(getResources().getColor(R.color.text_resend_color));
                    notReceiveView.setText(notReceivedText);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * True by default; false for the registration flow, and read by hasTitleBar.
     */
    boolean submitEnabled = true;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirmation);
        codeEditText = (EditText) contentView.findViewById(R.id.et_confirmation);
        tipsView = (TextView) contentView.findViewById(R.id.tv_tips);
        resendView = (TextView) contentView.findViewById(R.id.tv_reSend);
        notReceiveView = (TextView) contentView.findViewById(R.id.tv_not_receive);
        seePasswordView = (CheckedTextView) contentView.findViewById(R.id.ct_see);
        passwordEditText = (EditText) contentView.findViewById(R.id.et_password);
        closeView = (TextView) contentView.findViewById(R.id.tv_close);
        passwordLayout = (LinearLayout) contentView.findViewById(R.id.ll_password);

        // All clicks go through onClick, and both text fields share afterTextChanged, which
        // enables or disables the confirm button.
        contentView.findViewById(R.id.tv_service).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        notReceiveView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        resendView.setOnClickListener(this);
        passwordEditText.addTextChangedListener(this);
        codeEditText.addTextChangedListener(this);
        // The tips string is formatted with nationalCode and phone, then rendered as HTML.
        String tips = getString(R.string.confirmation_code_tips, nationalCode, phone);
        tipsView.setText(Html.fromHtml(tips));
        countDownFormat = getString(R.string.not_received_count_down);
        notReceivedText = Html.fromHtml(getString(R.string.not_received));

        // The registration flow drops the title bar and labels the button as done.
        if (VerifyUtils.isRegister(fromType)) {
            submitEnabled = false;
            confirmButton.setText(getString(R.string.done));
        }
        // The countdown starts with the view, so the resend links stay locked for the first 60
        // seconds on this page.
        startCountDown();
        codeEditText.requestFocus();

        seePasswordView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The view does not toggle itself here, so toggle() is called before its
                        // new checked state is read.
                        CheckedTextView ctv = (CheckedTextView) v;
                        ctv.toggle();
                        setPasswordVisible(ctv.isChecked());
                    }
                }
        );

    }

    private void startSmsListener() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiverManager(getActivity());
            smsReceiver.setListener(new SmsReceiverManager.SmsListener() {
                @Override
                public void onSmsReceived(String sms) {
                    // Empty messages are ignored, and messages only get parsed while isAdded() holds.
                    if (!TextUtils.isEmpty(sms) && isAdded()) {
                        // Only messages that contain the app name are treated as code messages.
                        if (sms.contains(getString(R.string.app_name))) {
                            int index = -1;
                            // A full-width colon is searched first, and the ASCII colon only when
                            // none is present; the last occurrence wins, so "a:b：1234" gives
                            // "1234".
                            if (sms.contains("：")) {
                                index = sms.lastIndexOf("：");
                            } else if (sms.contains(":")) {
                                index = sms.lastIndexOf(":");
                            }
                            // Skips messages with no separator or with the separator as the last
                            // character, which would give an empty code.
                            if (index != -1 && index + 1 < sms.length()) {
                                // Takes up to six characters right after the separator as the code;
                                // for "...code：123456" this fills in "123456".
                                String code = sms.substring(index + 1, Math.min(index + 7, sms.length()));
                                // A shorter tail, as from "...:12", is filled in as is; the cursor
                                // is then placed after it.
                                codeEditText.setText(code);
                                try {
                                    int len = code.length();
                                    codeEditText.setSelection(len);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden before handling any click, whichever view it came from.
        CommonUtils.hideKeyboard(getActivity(), confirmButton);
        switch (v.getId()) {
            case R.id.tv_close:
                goBack();
                break;
            case R.id.tv_service:
                // Opens the customer-service chat for the current user name.
                String userName = UserInfoUtils.getUserName();
                Logger.d("RegisterCodeAndPasswordFragment", "userName -- >" + userName);
                CustomChatActivity.start(userName, getActivity());
                break;
            case R.id.tv_confirmation:
                submit();
                break;
            // The not-received text and the resend link both trigger the same resend.
            case R.id.tv_not_receive:
                resendCode();
                break;
            case R.id.tv_reSend:
                resendCode();
                break;
            default:
                break;
        }
    }

    public void setPasswordVisible(boolean visible) {
        // Swaps between plain and masked display, then moves the cursor to the end.
        passwordEditText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Uses the trimmed length, so with trailing spaces the cursor lands before them; an empty
        // field keeps its cursor where it is.
        String pass = passwordEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(pass)) {
            int len = pass.length();
            passwordEditText.setSelection(len);
        }
    }


    public void setPasswordValid(boolean valid) {
        // Switches the text color and border together between the normal and error styles.
        passwordEditText.setTextColor(valid ? getResources().getColor(R.color.edit_text_color_black) : getResources().getColor(R.color.edit_text_error_color));
        passwordLayout.setBackgroundResource(valid ? R.drawable.bg_edit_boder_grey : R.drawable.bg_edit_boder_red);
    }

    private void submit() {
        // verify password, if register from register account, then verify the password
        password = passwordEditText.getText().toString().trim();
        // Only the registration flow checks the password; on failure it logs an event, marks the
        // field red and returns before any request.
        if (VerifyUtils.isRegister(fromType) && !validatePassword(getActivity(), password)) {
            AnalyticsHelper.onEvent(getActivity(), "PasswordEr");
            setPasswordValid(false);
            return;
        }
        // Concatenating with an empty string turns the Editable into a String before it is
        // trimmed.
        final String code = ("" + codeEditText.getText()).trim();

        if (VerifyUtils.isResetPhone(fromType)) {
            AnalyticsHelper.onEvent(getActivity(), "ChangeNumber_Next");
        } else if (VerifyUtils.isRegister(fromType)) {
            AnalyticsHelper.onEvent(getActivity(), "Code_Submit");
        }
        // verify code
        String action = VerifyUtils.getSmsType(fromType);
        // The SMS type sent to the server comes from the flow.
        verifyCode(action, code);
    }

    public boolean validatePassword(Context context, String textPassword) {
        // Passes only when the length is 6 to 16 inclusive and CommonUtils.isAlphaOrDigits returns
        // false; each failure shows its own warning toast, e.g. a 5-character password shows tips3
        // and returns false.
        int passwordSize = textPassword.length();
        if (passwordSize < 6 || passwordSize > 16) {
            ViewUtil.showToastResource(getActivity(), R.drawable.ic_warning, R.string.account_password_tips3);
        } else {
            if (CommonUtils.isAlphaOrDigits(textPassword)) {
                ViewUtil.showToastResource(getActivity(), R.drawable.ic_warning, R.string.account_password_tips4);
            } else {
                return true;
            }
        }
        return false;
    }

    private void verifyCode(String type, final String code) {
        // Shown here and dismissed by handleVerifyResult or the callbacks it leads to; in the
        // reset-phone flow it stays up across the second request.
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putSmsValidation(type, nationalCode, phone, code).execute(null, null,
                new ResultCallback<String>() {
                    @Override
                    public void onResult(int code1, String result,
                                         Object tag) {
                        // code1 is the HTTP status; code is the SMS code captured from the outer
                        // call.
                        handleVerifyResult(code1, code, result);
                    }// end onResult;

                });// end SmsValidation;
    }// end verifyCode;

    private void verifyPhoneCode(final String code) {
        // Second request of the phone-change flow. Its callback passes a null body, so a 200 ends
        // in handleVerifyResult's empty-body branch, which shows the success toast and finishes
        // the activity.
        ApiRequests.putVerificationCode(nationalCode, phone, code).execute(null, null,
                new ResultCallback<String>() {
                    @Override
                    public void onResult(int code1, String result,
                                         Object tag) {
                        handleVerifyResult(code1, code, null);
                    }// end onResult;

                });
    }

    private void handleVerifyResult(int code, String smsCode, String result) {
        // Results that arrive after the fragment is detached are ignored entirely.
        if (isAdded()) {
            if (code == 200) {
                if (!TextUtils.isEmpty(result)) {
                    // A 200 with a body is the first-stage check, and status 0 means the code was
                    // accepted.
                    int jsonStatus = JsonUtils.getInt(result, "status");
                    if (jsonStatus == 0) {
                        switch (fromType) {
                            case FROM_REGISTER:
                                LoadingDialogUtils.dismissLoading();
                                registerAccount(password, smsCode);
                                break;
                            case FROM_RESET_PASSWORD:
                                LoadingDialogUtils.dismissLoading();
                                goToNextPage(smsCode);
                                break;
                            case FROM_RESET_PHONE:
                                // Loading stays visible because verifyPhoneCode sends the second
                                // request without showing it again.
                                verifyPhoneCode(smsCode);
                                break;
                        }
                    } else {
                        // Any non-zero status is treated as a wrong code and shown in a dialog.
                        LoadingDialogUtils.dismissLoading();
                        DialogUtils.showOkDialog(getActivity(), R.string.wrong_code,
                                R.string.wrong_code_tips, R.string.ok);
                        if (fromType == LoginSource.FROM_REGISTER) {
                            AnalyticsHelper.onEvent(getActivity(), "VerificationCodeEr");
                        }
                    }
                } else {
                    // Any 200 with an empty body, as from verifyPhoneCode, counts as a completed
                    // change and closes the activity.
                    LoadingDialogUtils.dismissLoading();
                    ToastUtils.show(R.string.modify_success);
                    getActivity().finish();
                }
            } else {
                LoadingDialogUtils.dismissLoading();
                // Non-200 statuses go to ErrorHelper together with whatever body came back.
                ErrorHelper.showError(code, result);
            }
        }
    }

    private void registerAccount(final String password, String code) {


        // This dialog stays up through the login that follows; onResult dismisses it.
        LoadingDialogUtils.showLoading(getActivity(), R.string.registing, false, true);
        ApiRequests.postRegistration(nationalCode, phone, password, code, name).execute(UserInfo.class,
                null,
                new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(int code, UserInfo userInfo, Object tag) {
                        if (code == 200) {
                            // Registration succeeded, so the same credentials are used to log in;
                            // UserManager reports back through onResult(int, ErrorResponse).
                            UserManager.getInstance().login(getActivity(), nationalCode, phone, password,
                                    RegisterCodeAndPasswordFragment.this);
                        } else {
                            LoadingDialogUtils.dismissLoading();
                            ErrorHelper.showError(code, userInfo);
                        }
                    }
                });
    }// end registerAccount;

    private void goToNextPage(String code) {
        // Passes the verified code on to RegisterAccountFragment for the password-reset flow.
        delegate.startFragment(RegisterAccountFragment.newInstance(nationalCode,
                phone, code, name, fromType));
    }


    private void resendCode() {
        if (VerifyUtils.isRegister(fromType)) {
            AnalyticsHelper.onEvent(getActivity(), "Send_VerificationCode");
        }
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        // VerifyUtils picks the request for the flow; the callback dismisses loading before
        // handling the result.
        VerifyUtils.sendVerificationCode(fromType, nationalCode, phone, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String result, Object tag) {
                LoadingDialogUtils.dismissLoading();
                onResendCodeResult(code, result);
            }

        });
    }

    private void onResendCodeResult(int code, String result) {
        // Success schedules run() one second later to restart the countdown. On failure the post
        // is removed at once, so the links stay clickable. removeCallbacks(this) drops every
        // pending post of this fragment on the shared handler.
        getHandler().postDelayed(this, 1000);
        if (code != 200) {
            getHandler().removeCallbacks(this);
            ErrorHelper.showError(code, result);
        }
    }

    private Handler getHandler() {
        // App-wide Handler from BaseInfoManager, shared with other users of it.
        return BaseInfoManager.getInstance().getHandler();
    }


    @Override
    public void onDestroy() {
        // Releases the SMS receiver and stops the timer so neither one updates views after
        // destroy.
        if (smsReceiver != null) {
            smsReceiver.unregister();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * handle 返回（物理键）事件，确认后执行goBack
     */
    private void showBackConfirm() {
        // Only the positive button leaves the page; the negative one keeps the user here.
        DialogUtils.showConfirmDialog(getActivity(), R.string.sure_back, true, new DialogUtils.DialogCallback() {

            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                goBack();
            }
        });
    }

    public void goBack() {
        // Pages opened from matching go back to a fresh RegisterFragment; others just pop this
        // page.
        if (fromMatching) {
            delegate.replaceFragment(RegisterFragment.newInstance());
        } else {
            delegate.popFragment();
        }

    }

    private void goHome() {
        // Reuses the current activity's intent, so its extras reach HomeActivity; the current
        // activity then finishes.
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity(), HomeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void logoutAndGoHome() {
        // Logs out of the EaseManager session with no callback and goes home without waiting for
        // the logout to finish.
        EaseManager.getInstance().logout((Callback) null);
        goHome();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled, so the page is left only through the
        // dialog.
        showBackConfirm();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs for edits in either field; the confirm button is enabled only when both trimmed
        // values are non-empty, whatever the flow.
        String code = codeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)
                || TextUtils.isEmpty(password)) {
            confirmButton.setClickable(false);
            confirmButton.setTextColor(getResources().getColor(
                    R.color.text_color_translucence_white));
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.white));
            confirmButton.setClickable(true);
        }
        // Any edit clears the red error state that submit may have set.
        setPasswordValid(true);

    }

    @Override
    public void onResult(int code, ErrorResponse errorResponse) {
        LoadingDialogUtils.dismissLoading();
        // The registration toast shows whatever the login result, because registration already
        // went through; a failed login adds a second toast and stays on this page.
        ToastUtils.show(R.string.register_success);
        if (code != 200) {
            ToastUtils.show(R.string.login_failed);
        } else {
            logoutAndGoHome();
        }
    }

    @Override
    public void run() {
        // Posted by onResendCodeResult after a successful resend; restarts the shared timer, which
        // locks the resend links again.
        LoadingDialogUtils.dismissLoading();
        startCountDown();
    }

    @Override
    public void onCode(int code) {

    }
}
