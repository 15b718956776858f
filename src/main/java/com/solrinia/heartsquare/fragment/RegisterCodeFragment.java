/*
 * Collects the SMS verification code for a phone number and country code received as arguments,
 * along with a name and a LoginSource. When the view is set up, it shows the number and starts a
 * 60-second countdown on the resend label. An SMS listener registered in onActivityCreated copies
 * the code from matching texts into the input. Confirm sends the code through verifyCode, and
 * onVerifyResult then opens RegisterAccountFragment for register and reset-password flows. For a
 * phone change it makes a second request, and that request's result closes the activity. Resend
 * asks for a new code and, after a successful send, restarts the countdown through run(), which is
 * posted on a shared handler.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.SmsReceiverManager;
import com.solrinia.heartsquare.util.TextColorSwitcher;
import com.solrinia.heartsquare.util.VerifyUtils;

/**
 * 验证码界面.
 */
public class RegisterCodeFragment extends BaseTitleFragment implements View.OnClickListener, Runnable {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_code;
    }

    @Override
    protected String getPageName() {
        return "RegisterCodeFragment";
    }

    private TextView confirmButton;
    private EditText codeInput;

    private TextView tipsText;
    private TextView resendText;

    private String nationalCode;
    private String phone;

    private LoginSource from;
    private String name;

    /**
     * The source is stored as its ordinal, which depends on the declaration order of LoginSource;
     * from must be non-null or from.ordinal() throws.
     */
    public static RegisterCodeFragment newInstance(String national, String phone, String name, LoginSource from) {
        RegisterCodeFragment fragment = new RegisterCodeFragment();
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

        // Requires the arguments set by newInstance; each field is read only when its key is
        // present and otherwise stays null.
        Bundle bundle = getArguments();
        if (bundle.containsKey("national")) {
            nationalCode = bundle.getString("national");
        }
        if (bundle.containsKey("phone")) {
            phone = bundle.getString("phone");
        }
        if (bundle.containsKey("from")) {
            // Turns the stored ordinal back into the constant by indexing values().
            from = LoginSource.values()[bundle.getInt("from")];
        }
        if (bundle.containsKey("name")) {
            name = bundle.getString("name");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSmsReader();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        this.setTitleResource(R.string.confirmation_code, -1);
        this.setLeftItem(R.drawable.back, "", -1);
    }

    private CountDownTimer countDownTimer;
    private String countDownFormat;
    private Spanned notReceivedText;

    /**
     * Creates the timer once and reuses it, so restarting the countdown calls start() on the same
     * 60000 ms timer with 1000 ms ticks; resendText, countDownFormat and notReceivedText must be
     * set before this runs.
     */
    private void startCountDown() {
        if (null == countDownTimer) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    resendText.setClickable(false);
                    // Integer division gives whole seconds left, for example 42300 ms becomes 42;
                    // the label stays unclickable until onFinish restores notReceivedText.
                    resendText.setText(String.format(countDownFormat, millisUntilFinished/1000));
                }

                @Override
                public void onFinish() {
                    resendText.setClickable(true);
                    resendText.setText(notReceivedText);
                }
            };
        }

        countDownTimer.start();
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        confirmButton = (TextView) view.findViewById(R.id.tv_confirmation);
        codeInput = (EditText) view.findViewById(R.id.et_confirmation);
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        resendText = (TextView) view.findViewById(R.id.tv_not_receive);

        confirmButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        // The number is formatted into the tips string and rendered as HTML.
        String cellnum = getString(R.string.confirmation_code_tips, nationalCode, phone);
        tipsText.setText(Html.fromHtml(cellnum));

        // Both values are read by the timer callbacks, so they are loaded before startCountDown()
        // below.
        countDownFormat = getString(R.string.not_received_count_down);
        notReceivedText = Html.fromHtml(getString(R.string.not_received));

        startCountDown();

        new TextColorSwitcher(confirmButton, codeInput);

        codeInput.requestFocus();
    }

    private SmsReceiverManager smsReader;

    /**
     * Guarded so repeated calls register only one SmsReceiverManager; onDestroy() unregisters it.
     */
    private void initSmsReader() {
        if (smsReader == null) {
            smsReader = new SmsReceiverManager(getActivity());
            smsReader.setListener(new SmsReceiverManager.SmsListener() {
                @Override
                public void onSmsReceived(String message) {

                    // Only non-empty texts containing app_name are used, and only while isAdded()
                    // is true.
                    if (!TextUtils.isEmpty(message) && isAdded() && message.contains(getString(R.string.app_name))) {
                        // The last full-width colon is preferred; the ASCII colon is searched only
                        // when no full-width one exists.
                        int index = -1;
                        if (message.contains("：")) {
                            index = message.lastIndexOf("：");
                        } else if (message.contains(":")) {
                            index = message.lastIndexOf(":");
                        }

                        // At least one character must follow the colon; a text ending in the colon
                        // is ignored.
                        if (index != -1 && index + 1 < message.length()) {
                            String smsCode;
                            // Takes up to six characters after the colon, for example "...：123456"
                            // gives "123456".
                            smsCode = message.substring(index + 1, Math.min(index + 7, message.length())); // 冒号后的6位验证码
                            codeInput.setText(smsCode);
                            try {
                                // Moves the cursor to the end of the filled code; an exception
                                // here is only printed, so the text stays filled in.
                                codeInput.setSelection(smsCode.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden for any click, before dispatching on the view id.
        CommonUtils.hideKeyboard(getActivity(), confirmButton);

        switch (v.getId()) {
            case R.id.tv_confirmation:
                submitCode();
                break;

            case R.id.tv_not_receive:
                requestResend();
                break;

            default:
                break;
        }
    }

    /**
     * 点击确定登记验证码.
     */
    private void submitCode() {
        // Concatenation turns the Editable into a String; there is no local check of emptiness or
        // length, so the server decides whether the code is valid.
        String code = "" + codeInput.getText();
        code = code.trim();

        // Only reset-phone and register flows log an event, and each has its own event name.
        if (VerifyUtils.isResetPhone(from)) {
            AnalyticsHelper.onEvent(getActivity(), "ChangeNumber_Next");
        } else {
            if (VerifyUtils.isRegister(from)) {
                AnalyticsHelper.onEvent(getActivity(), "Code_Submit");
            }
        }
        verifyCode(VerifyUtils.getSmsType(from), code);
    }

    /**
     * 发起验证码.
     *
     * @param method 方法
     * @param code 验证码
     */
    private void verifyCode(String method, final String code) {
        // The loading dialog shown here is dismissed in onVerifyResult, except on a successful
        // FROM_RESET_PHONE check, where it stays up until the second request's result comes back.
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.putSmsValidation(method, nationalCode, phone, code)
                .execute(null, null, new ResultCallback<String>() {
                    @Override
                    public void onResult(int returnCode, String data, Object requestFlag) {
                        // code is captured as final so the callback can pass the submitted code on
                        // to the next step.
                        onVerifyResult(returnCode, code, data);
                    }
                });
    }

    /**
     * 验证手机号.
     *
     * @param code 验证码
     */
    private void verifyPhoneChange(final String code) {
        ApiRequests.putVerificationCode(nationalCode, phone, code)
                .execute(null, null, new ResultCallback<String>() {
                    @Override
                    public void onResult(int returnCode, String data, Object requestFlag) {
                        // data is passed as null, so a 200 here lands in the empty-data branch: a
                        // success toast, then getActivity().finish().
                        onVerifyResult(returnCode, code, null);
                    }
                });
    }

    /**
     * 验证码结果处理.
     *
     * @param code 返回码
     * @param smsCode 验证码
     * @param data 数据
     */
    private void onVerifyResult(int code, String smsCode, String data) {
        // Results that arrive while isAdded() is false are dropped before any UI is touched.
        if (!isAdded()) {
            return;
        }

        if (code == 200) {
            if (!TextUtils.isEmpty(data)) {
                // A status of 0 means the code was accepted; any other value shows the wrong-code
                // dialog.
                int cCode = JsonUtils.getInt(data, "status");
                if (cCode == 0) {
                    switch (from) {
                        case FROM_REGISTER:
                        case FROM_RESET_PASSWORD: // 忘记密码
                            LoadingDialogUtils.dismissLoading();
                            openNextPage(smsCode);
                            break;

                        case FROM_RESET_PHONE: {
                            // Loading is left showing because verifyPhoneChange starts another
                            // request whose result dismisses it.
                            verifyPhoneChange(smsCode);
                        }
                        break;
                    }
                } else {
                    LoadingDialogUtils.dismissLoading();
                    DialogUtils.showOkDialog(getActivity(), R.string.wrong_code,
                            R.string.wrong_code_tips, R.string.ok);
                }
            } else {
                // A 200 with empty data also lands here from verifyCode, not only from
                // verifyPhoneChange.
                LoadingDialogUtils.dismissLoading();
                ToastUtils.show(R.string.modify_success);
                getActivity().finish();
            }
        } else {
            LoadingDialogUtils.dismissLoading();
            ErrorHelper.showError(code, data);
        }
    }

    /**
     * 跳转到下一个界面.
     *
     * @param code 验证码
     */
    private void openNextPage(String code) {
        // Passes the verified code, with name and from, so the next page can finish the flow.
        delegate.startFragment(RegisterAccountFragment.newInstance(nationalCode, phone, code, name, from));
    }

    /**
     * 验证码没收到.
     */
    private void requestResend() {
        if (VerifyUtils.isRegister(from)) {
            AnalyticsHelper.onEvent(getActivity(), "Code_Did_not_Receive");
        }
        // Dismissed in the callback below, before the result is handled.
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);

        VerifyUtils.sendVerificationCode(from, nationalCode, phone, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String data, Object requestFlag) {
                LoadingDialogUtils.dismissLoading();
                onResendResult(code, data);
            }
        });

    }

    /**
     * On success, run() fires 1000 ms later and restarts the countdown; on failure, the post is
     * removed at once, so the resend label stays clickable and the error is shown.
     */
    private void onResendResult(int code, String data) {
        getHandler().postDelayed(this, 1000);
        if (code != 200) {
            getHandler().removeCallbacks(this);
            ErrorHelper.showError(code, data);
        }
    }

    /**
     * The handler comes from the BaseInfoManager singleton, so removeCallbacks(this) removes only
     * this fragment's pending run.
     */
    private Handler getHandler() {
        return BaseInfoManager.getInstance().getHandler();
    }

    @Override
    public void run() {
        // Restarts the 60-second countdown on the reused timer, which disables the resend label
        // again.
        LoadingDialogUtils.dismissLoading();
        startCountDown();
    }

    @Override
    public void onDestroy() {
        // The listener is released and the timer stopped before super.onDestroy(), so no tick or SMS
        // callback writes to the views afterwards.
        if (smsReader != null) {
            smsReader.unregister();
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // A run still pending after a resend would otherwise restart the countdown on a destroyed
        // fragment.
        getHandler().removeCallbacks(this);
        super.onDestroy();
    }

    /**
     * Only the positive button navigates back through the delegate; the negative button does
     * nothing.
     */
    private void confirmBack() {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sure_back, true, new DialogUtils.DialogCallback() {
            @Override
            public void onPositive() {
                delegate.goBack();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public boolean onBackPressed() {

        // Returning true consumes every back press, so leaving the page goes only through the
        // confirm dialog.
        confirmBack();
        return true;
    }
}
