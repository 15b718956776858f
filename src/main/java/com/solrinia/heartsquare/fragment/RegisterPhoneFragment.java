/*
 * Collects a country code and a phone number, plus a real name when registering, for the first
 * step of registration, password reset or phone change; the flow is picked by the LoginSource
 * ordinal in the arguments. Tapping next validates the input and asks the user to confirm the
 * number. Register and phone change then call putMobileValidation and continue only when its
 * "status" is 0. Password reset goes straight to VerifyUtils.sendVerificationCode. A 200 from that
 * call opens RegisterCodeFragment with the same number, name and source. Callbacks that arrive
 * after the fragment is detached return without touching the UI.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LinkTextHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.NationalUtils;
import com.solrinia.heartsquare.util.TextColorSwitcher;
import com.solrinia.heartsquare.util.VerifyUtils;

public class RegisterPhoneFragment extends BaseTitleFragment implements View.OnClickListener,
        LinkTextHelper.OnUrlClickListener {
    /**
     * Serves both as the page name and as the log tag.
     */
    private static final String TAG = "RegisterPhoneFragment";

    /**
     * Set once in onCreate from the "from" argument. It picks the title, the visible fields, the
     * branch taken after confirmation and the analytics events.
     */
    private LoginSource fromType;

    private TextView nationalText;
    private TextView nextButton;
    private EditText cellNumInput;
    private TextView nextTips;
    private LinearLayout nameLayout;
    private TextView nameTips;
    private EditText nameInput;
    private TextView phoneTips;

    /**
     * Prefill values from the arguments, empty strings when built through the shorter factories.
     * The prefill in onInitView is skipped when CommonUtils.anyEmpty reports either one as empty.
     */
    private String nationalCode;
    private String phoneNumber;

    public static RegisterPhoneFragment newInstance(LoginSource type) {
        return newInstance(type, "", "");
    }

    /**
     * Takes a raw ordinal. It must be a valid LoginSource index, or the values() lookup in
     * onCreate throws ArrayIndexOutOfBoundsException.
     */
    public static RegisterPhoneFragment newInstance(int from) {
        return newInstance(from, "", "");

    }

    public static RegisterPhoneFragment newInstance(LoginSource type,
                                                    String nationalCode, String phoneNumber) {
        // The enum is stored as its ordinal so it fits in the Bundle as an int; onCreate maps it
        // back through values().
        return newInstance(type.ordinal(), nationalCode, phoneNumber);
    }

    public static RegisterPhoneFragment newInstance(int from,
                                                    String nationalCode, String phoneNumber) {
        RegisterPhoneFragment result = new RegisterPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("national", nationalCode);
        bundle.putString("phone", phoneNumber);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every factory sets arguments, so this depends on the fragment being built through
        // newInstance; a bare instance would have none.
        Bundle arguments = getArguments();
        fromType = LoginSource.values()[arguments.getInt("from")];
        nationalCode = arguments.getString("national");
        phoneNumber = arguments.getString("phone");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_phone;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void onInitView(View containerView) {
        super.onInitView(containerView);

        nextButton = (TextView) containerView.findViewById(R.id.tv_next);
        cellNumInput = (EditText) containerView.findViewById(R.id.et_cellnum);
        nationalText = (TextView) containerView.findViewById(R.id.tv_national);
        nextTips = (TextView) containerView.findViewById(R.id.tv_next_tips);
        nameLayout = (LinearLayout) containerView.findViewById(R.id.ll_name);
        nameTips = (TextView) containerView.findViewById(R.id.tv_name_tips);
        nameInput = (EditText) containerView.findViewById(R.id.et_name);
        phoneTips = (TextView) containerView.findViewById(R.id.tv_phone_tips);

        nextButton.setOnClickListener(this);
        nationalText.setOnClickListener(this);

        // The default code is set first and replaced further down when both prefill values are
        // present.
        NationalUtils.setDefaultCountryCode(nationalText);
        cellNumInput.requestFocus();

        // Only register reveals the name row and the terms tip. Reset password and reset phone
        // only change the phone hint text.
        if (VerifyUtils.isRegister(fromType)) {
            ViewUtils.setVisibility(nameLayout, View.VISIBLE);

            nameTips.setText(getString(R.string.login_account_tips, getString(R.string.real_name)));
            phoneTips.setText(getString(R.string.login_account_tips, getString(R.string.cell_phone_number)));

            nextTips.setText(Html.fromHtml(getString(R.string.tips_of_tos_when_click_next)));
            // Sends taps on links in the terms tip to this fragment's onUrlClick.
            new LinkTextHelper(nextTips).setOnUrlClickListener(this);
            ViewUtils.setVisibility(nextTips, View.VISIBLE);

            // Register gives the switcher both the name and number inputs; the other sources give
            // it only the number input.
            new TextColorSwitcher(nextButton, nameInput, cellNumInput);

            // Overrides the earlier focus request on the number field, so register starts on the
            // name.
            nameInput.requestFocus();
        } else if (VerifyUtils.isResetPassword(fromType)) {
            phoneTips.setText(getString(R.string.change_password_tips));

            new TextColorSwitcher(nextButton, cellNumInput);
        } else if (VerifyUtils.isResetPhone(fromType)) {
            phoneTips.setText(getString(R.string.cellphone_tips));

            new TextColorSwitcher(nextButton, cellNumInput);
        }

        // Prefill needs both the code and the number. The prefilled code is shown through
        // withPlusPrefix, while a code picked in onActivityResult is shown exactly as returned.
        if (!CommonUtils.anyEmpty(nationalCode, phoneNumber)) {
            nationalText.setText(NationalUtils.withPlusPrefix(nationalCode));
            cellNumInput.setText(phoneNumber);
            // Moves the cursor to the end of the prefilled number.
            cellNumInput.setSelection(cellNumInput.getText().length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Stays 0 when the source matches none of the three checked kinds, and that 0 is passed to
        // setTitleResource.
        int titleStrId = 0;
        if (VerifyUtils.isRegister(fromType)) {
            titleStrId = R.string.register_lower;
        } else if (VerifyUtils.isResetPassword(fromType)) {
            titleStrId = R.string.reset_password;
        } else if (VerifyUtils.isResetPhone(fromType)) {
            titleStrId = R.string.settings_change_cell_phone;
        }
        setTitleResource(titleStrId, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_national:
                MoreSelectActivity.startFragmentEight(getActivity());
                break;

            case R.id.tv_next:
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops a result that arrives after the fragment has left its activity.
        if (getActivity() == null)
            return;
        // Only request code 10093 with RESULT_OK is handled. Its "data" extra replaces the country
        // text, which submit later reads back through getCountryCodeText.
        if (resultCode == Activity.RESULT_OK && requestCode == 10093) {
            String national = data.getStringExtra("data");
            nationalText.setText(national);
        }
    }

    private void submit() {
        // The inputs are read once here and passed down as finals through the dialog and both
        // request callbacks, so later edits do not change what is sent.
        final String national = NationalUtils.getCountryCodeText(nationalText);
        final String phone = cellNumInput.getText().toString();
        final String name = nameInput.getText().toString();

        // The name is checked only when registering. For the other sources the name text is still
        // read and passed along, but nothing validates it.
        if (VerifyUtils.isRegister(fromType) && !VerifyUtils.isValidName(name)) {
            ToastUtils.show(R.string.nickname_is_too_long);
            return;
        }

        // A failed length check shows a modal dialog and stops before the keyboard is hidden or
        // the confirmation appears.
        if (!NationalUtils.isPhoneLengthValid(national, phone)) {
            DialogUtils.showOkDialog(getActivity(),
                    R.string.invalid_number,
                    R.string.invalid_cellnum_tips,
                    R.string.ok);
            return;
        }

        CommonUtils.hideKeyboard(getActivity(), cellNumInput);

        String entireCode = national + phone;
        Logger.info(TAG, "entireCode , " + entireCode);
        // Nothing is sent to the server until the user confirms the number in this dialog.
        showConfirmDialog(national, phone, name);
    }

    private void showConfirmDialog(final String national, final String phone, final String name) {
        DialogUtils.showDialog(getActivity(), getString(R.string.cellnum_confrim_title),
                getString(R.string.cellnum_confrim_message, national,
                        phone), getString(R.string.confirm), getString(R.string.cancel),
                true, new DialogUtils.DialogCallback() {

                    @Override
                    public void onPositive() {
                        // Loading is shown before the branch, so each later step has to dismiss
                        // it. The two response handlers do this on their results.
                        LoadingDialogUtils.showLoading(getActivity(), R.string.sending);
                        // Password reset skips the in-use check and goes straight to
                        // checkAccountAvailable, where error 30004 leads to
                        // showNumberNotExistDialog.
                        switch (fromType) {
                            case FROM_REGISTER:
                            case FROM_RESET_PHONE:
                                sendVerifyCode(national, phone, name);
                                break;
                            case FROM_RESET_PASSWORD:
                                checkAccountAvailable(national, phone, name);
                                break;
                        }


                    }

                    @Override
                    public void onNegative() {
                        // Do nothing.
                    }
                });
    }

    private void sendVerifyCode(final String national, final String phone, final String name) {
        if (fromType == LoginSource.FROM_REGISTER) {
            AnalyticsHelper.onEvent(getActivity(), "Register_NumberNext");
        }
        // The String result is handed to handleVerifyResponse, which reads its "status" field.
        ApiRequests.putMobileValidation(national, phone).execute(null, null, new ResultCallback<String>() {

            @Override
            public void onResult(int code, String result, Object others) {
                handleVerifyResponse(code, result, national, phone, name);
            }
        });
    }

    private void handleVerifyResponse(int code, String result, String national, String phone,
                                      String name) {
        // A response that arrives after detaching is dropped here, before the loading dialog is
        // dismissed.
        if (!isAdded()) {
            return;
        }

        if (code == 200) {

            // Status 0 continues to checkAccountAvailable with the loading dialog still showing.
            int status = JsonUtils.getInt(result, "status");
            // a non-zero status means the number is already in use
            if (status == 0) {
                checkAccountAvailable(national, phone, name);
            } else {
                LoadingDialogUtils.dismissLoading();
                // Register offers a sign-in dialog that prefills the number; phone change only
                // shows an OK dialog.
                if (fromType == LoginSource.FROM_REGISTER) {
                    showPhoneInUseDialog(national, phone);
                } else {
                    DialogUtils.showOkDialog(getActivity(),
                            R.string.cellnum_in_use_title,
                            R.string.cellnum_in_use_tips,
                            R.string.ok);
                }

            }
        } else {
            LoadingDialogUtils.dismissLoading();
            // Any non-200 code goes to ErrorHelper together with the raw body.
            ErrorHelper.showError(code, result);
        }
    }

    /**
     * Sends the verification code for the current source through VerifyUtils. Password reset
     * reaches it straight from the dialog; the other two sources reach it after a status-0
     * validation.
     */
    private void checkAccountAvailable(final String national, final String phone, final String name) {
        if (fromType == LoginSource.FROM_RESET_PASSWORD) {
            AnalyticsHelper.onEvent(getActivity(), "Number_Confirm");
        }
        VerifyUtils.sendVerificationCode(fromType, national, phone, new ResultCallback<String>() {

            @Override
            public void onResult(int code, String result, Object others) {
                handleCheckResponse(national, phone, name, code, result);
            }
        });
    }

    private void handleCheckResponse(String national, String phone, String name, int code, String result) {
        if (!isAdded()) {
            return;
        }

        // Dismissed on both success and failure, before the next page or the error is shown.
        LoadingDialogUtils.dismissLoading();
        if (code == 200) {
            goToNextStep(national, phone, name);
        } else {
            // Only password reset turns the response into an app error code: 30004 gets its own
            // dialog, and any other code goes to showErrorCode. Register and phone change show the
            // error from the raw code and body.
            if (fromType == LoginSource.FROM_RESET_PASSWORD) {
                int errorCode = ErrorHelper.getErrorCode(code, result);
                if (errorCode == 30004) {
                    showNumberNotExistDialog();
                } else {
                    ErrorHelper.showErrorCode(errorCode);
                }
            } else {
                ErrorHelper.showError(code, result);
            }
        }
    }

    private void showNumberNotExistDialog() {
        DialogUtils.showOkDialog(getActivity(),
                R.string.number_not_exist,
                R.string.number_not_exist_not_register_tips,
                R.string.ok);
    }

    private void showPhoneInUseDialog(final String national, final String phone) {
        /**
         * if phone number is exist, show go to sign in page
         */
        DialogUtils.showDialogRes(getActivity(),
                R.string.cellnum_in_use_title,
                R.string.cellnum_in_use_message,
                R.string.sign_in,
                R.string.cancel,
                true, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositive() {
                        goLogin(true, national, phone);
                    }

                    @Override
                    public void onNegative() {
                        // Do nothing.
                    }
                });
    }

    /**
     * The varargs hold the country code first, then the number. With fillAccount true both entries
     * must be present, which the only caller ensures.
     */
    private void goLogin(boolean fillAccount, String... entireCodeAndPhone) {
        AnalyticsHelper.onEvent(getActivity(), "Login");
        if (fillAccount) {
            delegate.startFragment(LoginFragment.newInstance(entireCodeAndPhone[0], entireCodeAndPhone[1]), true,
                    "tag_login", false);
        } else {
            delegate.startFragment(LoginFragment.newInstance(), true, "tag_login", false);
        }

    }

    private void goToNextStep(String national, String phone, String userName) {
        if (fromType == LoginSource.FROM_REGISTER) {
            AnalyticsHelper.onEvent(getActivity(), "Register_NumberNextSucceed");
        }
        // Passes the same number, name and source on, so the code page continues the same flow.
        delegate.startFragment(RegisterCodeFragment.newInstance(national, phone, userName, fromType));
    }

    /**
     * Link texts matching the terms or privacy strings log their event; every link, matched or
     * not, opens in a WebPageFragment.
     */
    @Override
    public boolean onUrlClick(String url, String text) {
        if (TextUtils.equals(text, getString(R.string.user_agree))) {
            AnalyticsHelper.onEvent(getActivity(), "Terms_of_Use");
        } else if (TextUtils.equals(text, getString(R.string.user_privacy))) {
            AnalyticsHelper.onEvent(getActivity(), "Privacy_Policy");
        }
        delegate.startFragment(WebPageFragment.newInstance(url, text));
        return false;
    }


    @Override
    public void onPause() {
        // Hides the keyboard before the base pause runs, so it does not linger over the next
        // screen.
        CommonUtils.hideKeyboard(getActivity(), cellNumInput);
        super.onPause();
    }
}
